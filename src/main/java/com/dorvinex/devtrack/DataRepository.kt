/*
 * Fetches groups, periods, assets, correlations, timeframes and two query-based chart series from
 * the webservice, and keeps the last result of each in memory. Each getter returns the cached
 * value only when it is a Result.Success and no refresh was asked for. Otherwise it runs the
 * request in this class's own context, stores whatever came back under that value's mutex, and
 * returns it. The two chart getters also remember their query map, so a different query forces a
 * new request. Fetching assets also hands a successful list to MainRepository.
 */
package com.dorvinex.devtrack

import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.ChartEntry
import com.dorvinex.devtrack.models.Correlation
import com.dorvinex.devtrack.models.Group
import com.dorvinex.devtrack.models.Period
import com.dorvinex.devtrack.models.Timeframe
import com.dorvinex.devtrack.utils.Result
import com.dorvinex.devtrack.utils.request
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * One shared instance, so every injected caller reads and fills the same cache.
 */
@Singleton
class  DataRepository @Inject constructor(
    private val webservice: Webservice,
    private val mainRepository: MainRepository
) : CoroutineScope {

    /**
     * withContext(coroutineContext) in the getters runs each request on Dispatchers.Default, and
     * the SupervisorJob keeps one failed child from cancelling the others in this scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

    /**
     * Null until the first fetch; after that it holds the last result, which may be a failure and
     * then counts as a miss on the next call.
     */
    private var groups: Result<List<Group>>? = null
    private var periods: Result<List<Period>>? = null
    private var assets: Result<List<Asset>>? = null
    private var correlations: Result<List<Correlation>>? = null
    private var timeframes: Result<List<Timeframe>>? = null
    private var divergence: Result<List<ChartEntry>>? = null
    private var correlation: Result<List<ChartEntry>>? = null
    /**
     * These are the query maps that produced the cached divergence and correlation entries; they
     * are compared by map equality, so a freshly built map with the same entries matches.
     */
    private var divergenceQuery: Map<String, Int>? = null
    private var correlationQuery: Map<String, Int>? = null

    /**
     * Each cached value has its own mutex, so reading or writing one cache never waits on another.
     */
    private val groupsMutex = Mutex()
    private val periodsMutex = Mutex()
    private val assetsMutex = Mutex()
    private val correlationsMutex = Mutex()
    private val timeframesMutex = Mutex()
    private val divergenceMutex = Mutex()
    private val correlationMutex = Mutex()

    suspend fun getGroups(refresh: Boolean = false) : Result<List<Group>> {
        // Example: the first call sees null and fetches. If that result is a failure it is still
        // stored, and the next call fetches again because only a Success is served from the cache.
        return if (refresh || groups == null || groups !is Result.Success) {
            withContext(coroutineContext){
                val result = request(webservice.getGroups())
                groupsMutex.withLock {
                    groups = result
                }
                result
            }
        } else {
            groupsMutex.withLock {
                groups!!
            }
        }
    }

    suspend fun getPeriods(refresh: Boolean = false) : Result<List<Period>> {
        return if (refresh || periods == null || periods !is Result.Success) {
            withContext(coroutineContext){
                val result = request(webservice.getPeriods())
                periodsMutex.withLock {
                    periods = result
                }
                result
            }
        } else {
            periodsMutex.withLock{
                periods!!
            }
        }
    }

    suspend fun getAssets(refresh: Boolean = false) : Result<List<Asset>> {
        return if (refresh || assets == null || assets !is Result.Success) {
            withContext(coroutineContext){
                val result = request(webservice.getAssets())
                assetsMutex.withLock {
                    assets = result
                }
                // Runs only after a fresh request that succeeded with non-null data; a cache hit
                // skips this call.
                if (result is Result.Success) result.data?.let { mainRepository.fixSettingsAssets(it) }
                result
            }
        } else {
            assetsMutex.withLock{
                assets!!
            }
        }
    }

    suspend fun getCorrelations(refresh: Boolean = false) : Result<List<Correlation>> {
        return if (refresh || correlations == null || correlations !is Result.Success) {
            withContext(coroutineContext) {
                val result = request(webservice.getCorrelations())
                correlationsMutex.withLock {
                    correlations = result
                }
                result
            }
        } else {
            correlationsMutex.withLock{
                correlations!!
            }
        }
    }

    suspend fun getTimeframes(refresh: Boolean = false) : Result<List<Timeframe>> {
        return if (refresh || timeframes == null || timeframes !is Result.Success) {
            withContext(coroutineContext){
                val result = request(webservice.getTimeframes())
                timeframesMutex.withLock {
                    timeframes = result
                }
                result
            }
        } else {
            timeframesMutex.withLock{
                timeframes!!
            }
        }
    }

    suspend fun getDivergence(query: Map<String, Int>, refresh: Boolean = false) : Result<List<ChartEntry>> {
        // Example: if the cached query is mapOf("a" to 1) and a call passes mapOf("a" to 2), a
        // request is sent even though the cached result is a Success. A new map equal to mapOf("a"
        // to 1) would be a hit.
        return if (refresh || divergence == null || divergence !is Result.Success || query != divergenceQuery) {
            withContext(coroutineContext){
                val result = request(webservice.getDivergence(query))
                divergenceMutex.withLock {
                    // The result and its query are stored under one lock, so the cache keeps each
                    // result paired with the query that produced it.
                    divergence = result
                    divergenceQuery = query
                }
                result
            }
        } else {
            divergenceMutex.withLock{
                divergence!!
            }
        }
    }

    /**
     * Uses the same caching rule as getDivergence, but keyed on correlationQuery and sent to the
     * correlation endpoint.
     */
    suspend fun getCorrelation(query: Map<String, Int>, refresh: Boolean = false) : Result<List<ChartEntry>> {
        return if (refresh || correlation == null || correlation !is Result.Success || query != correlationQuery) {
            withContext(coroutineContext){
                val result = request(webservice.getCorrelation(query))
                correlationMutex.withLock {
                    correlation = result
                    correlationQuery = query
                }
                result
            }
        } else {
            // Reached only after the check found a stored Success, and this class never sets the
            // field back to null, so the non-null assertion holds.
            correlationMutex.withLock{
                correlation!!
            }
        }
    }
}
