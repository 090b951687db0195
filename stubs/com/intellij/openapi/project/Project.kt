// Stand-in for the IDE's project: a name and its modules.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module

class Project(val name: String, val modules: List<Module>)
