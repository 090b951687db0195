// Stand-in for the IDE's progress indicator: nothing shows progress here.
package com.intellij.openapi.progress

/**
 * No members, unlike IntelliJ's interface, which has checkCanceled and setText.
 */
interface ProgressIndicator
