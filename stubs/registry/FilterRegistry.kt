// Stand-in for the work library's controller registry: the filters FlowMerger chooses from.
package registry

import monitor.Filter

class FilterRegistry(val filters: List<Filter>)
