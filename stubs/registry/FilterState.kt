// Stand-in for the work library's controller registry: the filters FlowMerger chooses from.
package registry

import monitor.Filter

class FilterState(val filters: List<Filter>)
