package config

/** The colours of the pull-to-refresh indicator. */
class ColorScheme(vararg val colors: Int)
