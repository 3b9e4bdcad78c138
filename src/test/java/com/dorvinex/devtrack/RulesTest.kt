/*
 * Robolectric tests of app rules, run against the local ApiServer: DataRepository's kept results
 * and its refetch for a new chart query, MainRepository's stored version code and repair of
 * settings, and the retry of a failed subscription submit. All tests share one Gson from
 * DataModule. Each read of mainRepository builds a new MainRepository over the application's
 * shared preferences, so a test that needs one instance keeps it in a local. Tests that take a
 * server down call ownServer first, then start and stop ApiServer on the port it returns.
 */
package com.dorvinex.devtrack

import android.os.Looper
import com.dorvinex.devtrack.dagger.DataModule
import com.dorvinex.devtrack.dagger.NetworkModule
import com.dorvinex.devtrack.models.Asset
import com.dorvinex.devtrack.models.ChartEntry
import com.dorvinex.devtrack.models.Settings
import com.dorvinex.devtrack.server.ApiServer
import com.dorvinex.devtrack.utils.Result
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val gson = DataModule.provideGson()
    /**
     * A getter, not a stored value: each read constructs a new MainRepository.
     */
    private val mainRepository get() = MainRepository(gson, DataModule.provideSharedPreferences(RuntimeEnvironment.getApplication()))

    /** Points the app at a server of this test's own, on a port it can take down and bring back. */
    private fun ownServer(): Int {
        // Port 0 lets the system pick a free port, and the system property is set to that server's
        // URL. The server is stopped right away, so the caller decides when something listens on
        // the returned port.
        val server = ApiServer.start(0)
        System.setProperty("devtrack.api.url", server.baseUrl())
        server.stop()
        return URL(server.baseUrl()).port
    }

    @Test
    fun dataRepositoryKeepsWhatItGotUntilARefreshButNotAnError() {
        // After a success, a plain getPeriods returns the very same object even with the server
        // down. A refresh while it is down gives an Error. The next plain call still equals the
        // first success, so the error did not replace the kept result.
        val port = ownServer()
        var server = ApiServer.start(port)
        val repository = DataRepository(NetworkModule.provideWebservice(gson), mainRepository)
        runBlocking {
            val periods = repository.getPeriods()
            assertTrue(periods is Result.Success)
            server.stop()
            assertSame(periods, repository.getPeriods())
            assertTrue(repository.getPeriods(refresh = true) is Result.Error)
            server = ApiServer.start(port)
            assertEquals(periods, repository.getPeriods())
        }
        server.stop()
    }

    @Test
    fun dataRepositoryFetchesTheChartsAgainForAnotherQuery() {
        Harness.serve()
        val repository = DataRepository(NetworkModule.provideWebservice(gson), mainRepository)
        // Harness.fetch parses the raw server answer with this type, so the expected value is what
        // the server itself gives for the second query.
        val series = object : TypeToken<List<ChartEntry>>() {}
        runBlocking {
            // The first query comes before the checked one, so a result kept from it must not be
            // returned for different ids.
            repository.getCorrelation(mapOf("asset_id" to 1, "asset2_id" to 2, "period_id" to 1))
            assertEquals(Result.Success(Harness.fetch("correlations?asset_id=3&asset2_id=4&period_id=2", series)),
                repository.getCorrelation(mapOf("asset_id" to 3, "asset2_id" to 4, "period_id" to 2)))
            repository.getDivergence(mapOf("asset_id" to 1, "asset2_id" to 2, "timeframe_id" to 1))
            assertEquals(Result.Success(Harness.fetch("divergence?asset_id=3&asset2_id=4&timeframe_id=2", series)),
                repository.getDivergence(mapOf("asset_id" to 3, "asset2_id" to 4, "timeframe_id" to 2)))
        }
    }

    @Test
    fun theFirstRunStoresItsVersionCodeSoAnUpdateShows() {
        val repository = mainRepository
        // The first call stores 19 and returns 19. The call with 20 returns the stored 19, then
        // stores 20. The third call returns 20.
        assertEquals(19, repository.getAndUpdateVersionCode(19))
        assertEquals(19, repository.getAndUpdateVersionCode(20))
        assertEquals(20, repository.getAndUpdateVersionCode(20))
    }

    @Test
    fun settingsThatNameMissingAssetsAreFixed() {
        val repository = mainRepository
        // Assets have ids 1 to 8, so ids 99 and 42 below name no asset.
        val assets = (1..8).map { Asset(it, "S$it", 1, null) }
        val valid = Settings(assetId = 2, assetIds = listOf(2, 3), divAssetId = 4, divAsset2Id = 5)
        repository.saveSettings(valid)
        repository.fixSettingsAssets(assets)
        assertEquals(valid, repository.getSettings())

        // The expected repair is as follows: assetId 99 becomes 3, the one valid id in assetIds;
        // assetIds falls back to the Settings() default; divAssetId 42 becomes 1; the valid
        // divAsset2Id 5 is kept.
        repository.saveSettings(Settings(assetId = 99, assetIds = listOf(3, 99), divAssetId = 42, divAsset2Id = 5))
        repository.fixSettingsAssets(assets)
        val fixed = repository.getSettings()
        assertEquals(3, fixed.assetId)
        assertEquals(Settings().assetIds, fixed.assetIds)
        assertEquals(1, fixed.divAssetId)
        assertEquals(5, fixed.divAsset2Id)
    }

    @Test
    fun aFailedSubscriptionSubmitIsRetriedAMinuteLater() {
        val port = ownServer()
        val subs = Harness.launchMain().get().subsManager
        // No server listens on the port yet, so the first submit must fail.
        Harness.idleUntil { subs.submitResult.value is Result.Error }
        val server = ApiServer.start(port)
        // Advancing the main looper 61 seconds runs a retry scheduled a minute after the failure,
        // now that the server is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        Harness.idleUntil { subs.submitResult.value is Result.Success }
        server.stop()
    }
}
