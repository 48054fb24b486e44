package com.milenor.snews.model

/**
 * A news category; isSelected is toggled by its chip and saved with it.
 */
data class Types(var name: String = "", var isSelected: Boolean = false)
