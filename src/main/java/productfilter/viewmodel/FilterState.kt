/*
 * Marker interface with no members, returned when a repository builds filter state.
 */
package productfilter.viewmodel

interface FilterState
