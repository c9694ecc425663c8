// Stand-in for the work library's work spec that filters are matched against.
package model

open class FilterSpec
