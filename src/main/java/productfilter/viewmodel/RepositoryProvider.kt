package productfilter.viewmodel

/**
 * Just a simple interface for a provider of a Product filter repository
 */
interface RepositoryProvider {
    /**
     * Exposes the repository a filter screen reads its products from.
     */
    fun getProductFilterRepository(): ProductFilterRepository
}
