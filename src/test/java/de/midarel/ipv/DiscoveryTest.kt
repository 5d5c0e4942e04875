/*
 * Tests the discovery library's two sides: the per-station counts this app keeps and serves
 * through its own content provider, and the analyzer and version checker that look at other
 * installed apps. Tests reach the AppDiscovery singleton through the `discovery` getter.
 * newDiscovery clears that singleton before each test, so the next access builds an instance from
 * the current test's prefs. Other apps are simulated in two ways: OtherAppProvider is registered
 * under each app's authority with a canned JSON answer, and withAppsJson builds a context whose
 * assets carry a chosen apps.json. The counts helper flattens the provider JSON into a map of id
 * to count, so assertions compare plain maps.
 */
package de.midarel.ipv

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.res.AssetManager
import android.database.MatrixCursor
import android.net.Uri
import de.dradefen.audiothek.radio.migration.discovery.AppDiscovery
import de.dradefen.audiothek.radio.migration.discovery.analyzer.RadioAppAnalyzer
import de.dradefen.audiothek.radio.migration.discovery.analyzer.RadioAppAnalyzerResult
import de.dradefen.audiothek.radio.migration.discovery.vchecker.TargetAppInstallState
import de.dradefen.audiothek.radio.migration.discovery.vchecker.TargetAppVersionChecker
import de.midarel.ipv.activities.RadioActivity
import de.midarel.ipv.xml.WdrConfigXmlParser
import java.io.File
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer

/** The discovery library: the counts this app keeps for its stations, and reading other radio apps' counts. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryTest {

    /**
     * The cast holds because the Robolectric application for this class is the app's own
     * Verbreitungsapp. Being a getter, it reads the current test's application on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Verbreitungsapp
    /**
     * A getter, not a stored value: once newDiscovery has nulled the singleton field, the next
     * access builds a fresh instance from the current application.
     */
    private val discovery get() = AppDiscovery.get(app)

    /** The singleton outlives Robolectric's application from one test to the next: a new one reads this test's prefs. */
    @Before
    fun newDiscovery() {
        // The field is static, so the receiver passed to set is null. If the field named
        // "instance" is renamed, getDeclaredField throws NoSuchFieldException and each test fails
        // before its body runs.
        AppDiscovery::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** {"wdr2": 3, ...} of transformToProviderJson's "selectionIds". */
    private fun counts(json: JSONObject) = json.getJSONArray("selectionIds").let { ids ->
        (0 until ids.length()).associate { ids.getJSONObject(it).getString("id") to ids.getJSONObject(it).getInt("count") }
    }

    /** Stands in for another radio app's provider content://ard.radio.migration.<appId>/json. */
    class OtherAppProvider : ContentProvider() {
        /**
         * Returning true reports the provider as loaded; there is no state to set up because the
         * answers live in the companion object.
         */
        override fun onCreate() = true
        /**
         * The projection and selection are ignored. The result is a one-column "json" cursor with
         * one row, looked up by the uri's authority, so an authority with no stored answer yields
         * a row holding null.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf("json")).apply { addRow(arrayOf(answers[uri.authority])) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Keyed by authority. It sits in the companion so that the instance Robolectric
             * creates reads the answer the test stored.
             */
            val answers = mutableMapOf<String, String>()
        }
    }

    /** Registers appId's provider as that app would, answering json. */
    private fun installOtherApp(appId: String, json: String) {
        val info = ProviderInfo().apply {
            authority = "ard.radio.migration.$appId"; packageName = appId; name = OtherAppProvider::class.java.name
        }
        // The package is installed first so the package manager knows the app; the provider entry
        // is then registered under that package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = appId })
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        // The answer is stored under the same authority string that query looks up.
        OtherAppProvider.answers[info.authority] = json
        // create(info) attaches the provider to info's authority, so content resolver queries for
        // that authority reach this instance.
        Robolectric.buildContentProvider(OtherAppProvider::class.java).create(info)
    }

    /** A context whose assets hold the given apps.json in place of this app's own, as another app's would. */
    private fun withAppsJson(json: String): Context {
        // A minimal apk is a zip with one entry, assets/apps.json.
        val apk = File(app.cacheDir, "apps.apk")
        // `use` closes the stream, and closing a ZipOutputStream writes the zip's central
        // directory. Without that step the archive cannot be read as an asset path.
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("assets/apps.json")); it.write(json.toByteArray()) }
        // AssetManager's no-argument constructor is not public, so it is created by reflection.
        // Calling addAssetPath then makes the zip its only asset source, and "apps.json" resolves
        // to the given text.
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        // Only getAssets is replaced. The package manager and content resolver stay the
        // application's, so providers registered by installOtherApp are reachable through this
        // context.
        return object : ContextWrapper(app) {
            override fun getAssets() = assets
        }
    }

    /** Other radio apps read this app's counts through its provider. */
    @Test
    fun listeningToWdr2CountsItUnderThisApp() {
        // Port 0 lets the server pick a free port, and baseUrl reflects the port chosen.
        val server = ReplacementServer.start(0)
        try {
            // The served config.xml is parsed as UTF-8 and handed to the app under "config" before
            // the screen starts, so the screen finds the station. The server is stopped in finally
            // even if parsing fails.
            app.configLoaded("config", WdrConfigXmlParser("UTF-8").parse(URL(server.baseUrl() + "config.xml").openStream()))
            // setup() runs the screen to resumed. Opening the radio screen for "wdr2" once is what
            // the count of 1 below expects.
            Robolectric.buildActivity(RadioActivity::class.java, Intent(app, RadioActivity::class.java).putExtra("welle", "wdr2")).setup()
        } finally {
            server.stop()
        }
        // The authority is this app's package name under the migration prefix, queried through the
        // resolver as another app would query it.
        val uri = Uri.parse("content://ard.radio.migration.de.midarel.ipv/json")
        // Only the first row's "json" column is read; the `!!` fails the test if no provider
        // answers.
        val json = app.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); JSONObject(it.getString(it.getColumnIndex("json"))) }
        assertEquals("de.midarel.ipv", json.getJSONObject("app").getString("id"))
        assertEquals(mapOf("wdr2" to 1), counts(json))
    }

    @Test
    fun namesMatchWithoutCaseSpacesAndHyphensAndTheCountsAreKept() {
        // The name differs from the app's stored name in case and by a hyphen, and it must still
        // resolve to the app id asserted below.
        discovery.initAppByName("VERBREITUNGS-APP")
        // "wdr-2" matches wdr2 once the hyphen is dropped, adding 2.
        discovery.incrementPublisherByStationName("wdr-2", 2)
        // "WDR 9" matches no station, so its 5 is dropped and no entry appears in the result.
        discovery.incrementPublisherByStationName("WDR 9", 5)
        // Incrementing by id adds one: wdr2 goes from 2 to 3.
        discovery.incrementPublisherById("wdr2")
        // The fixed count sets the value to 7 rather than adding to it. The assertion below
        // expects "1 Live" to land on the id einslive.
        discovery.setFixCountPublisherByStationName("1 Live", 7)
        discovery.setFixCountPublisherBySId("cosmo", 4)
        val json = JSONObject(discovery.transformToProviderJson())
        assertEquals("de.midarel.ipv", json.getJSONObject("app").getString("id"))
        assertEquals(mapOf("wdr2" to 3, "einslive" to 7, "cosmo" to 4), counts(json))

        // Clearing the singleton forces a new instance. Getting identical JSON from it shows that
        // both the app and the counts came from the prefs.
        newDiscovery()
        assertEquals("kept in the prefs", json.toString(), discovery.transformToProviderJson())
        // Reset empties the counts. An unknown app name then leaves no "app" object, so only an
        // empty selectionIds remains.
        discovery.resetPublisherCounter()
        discovery.initAppByName("Unbekannte App")
        assertEquals("""{"selectionIds":[]}""", discovery.transformToProviderJson())
    }

    @Test
    fun theAnalyzerSumsTheCountsOfTheAppsThatAnswerAndSkipsTheOthers() {
        // A minimal apps.json entry with no publisher ids.
        fun app(id: String) = """{"id":"$id","name":"$id","publisherIds":[]}"""
        // "de.none" is listed in apps.json but never installed, so it gives no answer.
        val context = withAppsJson("""{"apps":[${app("de.one")},${app("de.none")},${app("de.two")}]}""")
        installOtherApp("de.one", """{"selectionIds":[{"id":"wdr2","count":2},{"id":"wdr5","count":6}]}""")
        installOtherApp("de.two", """{"selectionIds":[{"id":"wdr2","count":3}]}""")

        val analyzer = RadioAppAnalyzer(context)
        // Only the apps that answered appear as keys.
        assertEquals(setOf("de.one", "de.two"), analyzer.scanForAppData().keys)
        // Counts are summed across apps: wdr2 is 2 + 3 = 5, and wdr5 is 6. Results come highest
        // first, so wdr5 at 6 precedes wdr2 at 5.
        assertEquals(listOf(RadioAppAnalyzerResult("wdr5", 6), RadioAppAnalyzerResult("wdr2", 5)), analyzer.getMostListenedPublisherIds())
    }

    @Test
    fun theTargetAppCountsAsInstalledFromVersion4() {
        val checker = TargetAppVersionChecker(app)
        // With the target package absent, the version is null and the state is NOT_INSTALLED.
        assertNull(checker.getInstalledAppVersion())
        assertEquals(TargetAppInstallState.NOT_INSTALLED, checker.getTargetAppUpdateState())
        // The versions are compared by numeric parts: "3.10" stays below 4 and "10.0.0" counts as
        // installed. A plain string comparison would rank "10.0.0" below "4.0".
        for ((version, installed) in listOf("3.9.9" to false, "3.10" to false, "4.0" to true, "4.0.0" to true, "10.0.0" to true)) {
            // Each round installs the target package again with the next version.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "de.dradefen.audiothek"; versionName = version })
            // The version string is the assertion message, so a failure names the version that
            // broke.
            assertEquals(version, if (installed) TargetAppInstallState.INSTALLED else TargetAppInstallState.OLD_VERSION, checker.getTargetAppUpdateState())
            assertEquals(version, installed, checker.hasTargetAppUpdate())
        }
    }
}
