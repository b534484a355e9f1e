/*
 * Runs the recent-watch store under Robolectric on a real SQLite file. User and server prefs are
 * filled before each test, and the tests change a fake category repository after saving. Rows go
 * in straight through streamToValues and episodeToValues, pinning schema, upgrade from version 1,
 * read-back defaults, per-user filtering, lookups, delete counts and rollback.
 */
package privirix

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.devcoder.devplayer.models.CategoryModel
import com.devcoder.devplayer.models.EpisodeSeasonModel
import com.devcoder.devplayer.models.StreamDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PriviRixDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val hidden = HashMap<String?, List<CategoryModel>>()
    /**
     * Lazy, so the store first opens inside a test, after setUp. The fake reads hidden on every
     * call and ignores the flag.
     */
    private val store by lazy {
        PriviRixDatabase(context, object : CategoryRepository {
            override fun getCategories(type: String?, flag: Boolean) = hidden[type] ?: emptyList()
        })
    }

    @Before
    fun setUp() {
        UserPrefs.sharedPreferences = context.getSharedPreferences("user", 0).apply {
            // commit writes synchronously, so the store sees u1 at once.
            edit().putString("userId", "u1").commit()
        }
        ServerPrefs.sharedPreferences = context.getSharedPreferences("server", 0).apply {
            edit().putString("startPart", "http://").putString("endPart", "host").commit()
        }
    }

    /**
     * Inserts the row streamToValues builds rather than going through any save call. num 7 lets
     * the defaults test see a set value survive.
     */
    private fun save(streamId: String, user: String?, type: String? = "movie", category: String? = "1", series: String = "") {
        val model = StreamDataModel().apply {
            this.streamId = streamId; streamType = type; categoryId = category; seriesId = series; num = 7
        }
        store.writableDatabase.insert("table_recent_watches", null, store.streamToValues(model, user))
    }

    private fun saveEpisode(episodeId: Int, user: String) {
        val model = EpisodeSeasonModel().apply { this.episodeId = episodeId; seasonNumber = 2; watchTime = 1234 }
        store.writableDatabase.insert("table_series_recent_watch", null, store.episodeToValues(model, user))
    }

    private fun tables(db: SQLiteDatabase) =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'table_%'", null).use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toSet()
        }

    @Test
    fun firstOpenCreatesBothTables() {
        assertEquals(setOf("table_recent_watches", "table_series_recent_watch"), tables(store.readableDatabase))
    }

    @Test
    fun upgradeFromVersionOneDropsAndRebuildsTables() {
        // Builds a version-1 file at the store's path before the lazy store opens it, so opening
        // runs the upgrade.
        val file = context.getDatabasePath("recent_watch_database.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE table_recent_watches(stream_id TEXT, name TEXT)")
            it.execSQL("INSERT INTO table_recent_watches VALUES('1', 'old')")
            // An extra old table that must vanish, since afterwards only the two current tables
            // may exist.
            it.execSQL("CREATE TABLE table_series_recent_watch_without_episode(id TEXT)")
            it.version = 1
        }
        assertEquals(setOf("table_recent_watches", "table_series_recent_watch"), tables(store.readableDatabase))
        assertEquals(3, store.readableDatabase.version)
        // The old row is dropped with its table, not carried over.
        assertTrue(store.getRecentStreams("all").isEmpty())
    }

    @Test
    fun savedRowsGetDefaultCategoryTypeAndIcon() {
        // Null type and category come back as movie and -2, so the row is listed under movie.
        save("s1", "u1", type = null, category = null)
        val saved = store.getRecentStreams("movie").single()
        assertEquals("-2", saved.categoryId)
        assertEquals("movie", saved.streamType)
        assertEquals(7, saved.num)
        assertEquals("u1", saved.user_id)
        // A null stream icon is stored as an empty string.
        assertEquals("", store.episodeToValues(EpisodeSeasonModel(), "u1").getAsString("stream_icon"))
    }

    @Test
    fun listsCurrentUsersRowsOfTypeWithoutHiddenCategories() {
        // Only s2 should list: s1's category is hidden, s3 is u2's, s4 is a series and s5 is saved
        // under -1.
        save("s1", "u1", category = "1")
        save("s2", "u1", category = "2")
        save("s3", "u2", category = "2")
        save("s4", "u1", type = "series")
        save("s5", "-1", category = "2")
        // Set after saving, which works because the repository is asked when listing.
        hidden["movie"] = listOf(CategoryModel().apply { categoryId = "1" })
        val listed = store.getRecentStreams("movie")
        assertEquals(listOf("s2"), listed.map { it.streamId })
        assertEquals("http://host", listed[0].url)
        // all skips the user, type and hidden-category filters, so all five rows return.
        assertEquals(5, store.getRecentStreams("all").size)
        UserPrefs.sharedPreferences = null
        // With no user prefs, the store acts as user -1.
        assertEquals(listOf("s5"), store.getRecentStreams("movie").map { it.streamId })
    }

    @Test
    fun checksFindTheCurrentUsersStreamsSeriesAndEpisodes() {
        save("s1", "u1", series = "77")
        save("s2", "u2")
        saveEpisode(5, "u1")
        saveEpisode(6, "u2")
        // movie checks match streamId and series checks match seriesId, for the current user only.
        assertTrue(store.hasPriviRix("s1", "movie"))
        assertTrue(store.hasPriviRix("77", "series"))
        assertFalse(store.hasPriviRix("s1", "series"))
        assertFalse(store.hasPriviRix("s2", "movie"))
        assertTrue(store.hasEpisodePriviRix(5))
        assertFalse(store.hasEpisodePriviRix(6))
        // toEpisodeModel reads whichever row the cursor is on, hence moveToFirst.
        val episode = store.readableDatabase.rawQuery("SELECT * FROM table_series_recent_watch WHERE userid='u1'", null)
            .use { it.moveToFirst(); store.toEpisodeModel(it) }
        assertEquals(5, episode.episodeId)
        assertEquals(2, episode.seasonNumber)
        assertEquals(1234L, episode.watchTime)
    }

    @Test
    fun twoUsersKeepTheirOwnRowsOfTheSameStreamAndEpisode() {
        save("s1", "u1")
        save("s1", "u2")
        saveEpisode(5, "u1")
        saveEpisode(5, "u2")
        assertEquals(listOf("u1", "u2"), store.getRecentStreams("all").map { it.user_id }.sorted())
        // Edits the same prefs in place; the store rereads userId per call rather than keeping u1.
        UserPrefs.sharedPreferences!!.edit().putString("userId", "u2").commit()
        assertTrue(store.hasPriviRix("s1", "movie"))
        assertTrue(store.hasEpisodePriviRix(5))
    }

    @Test
    fun deleteRemovesTheCurrentUsersRowsAndCountsThem() {
        save("s1", "u1", series = "77")
        save("s2", "u1", series = "77")
        save("s3", "u2", series = "77")
        // recent_watch_series deletes by seriesId and counts only u1's two rows, leaving s3.
        assertEquals(2, store.deletePriviRix("77", "recent_watch_series"))
        assertEquals(0, store.deletePriviRix("s3", "movie"))
        store.writableDatabase.execSQL("DROP TABLE table_recent_watches")
        // With the table gone, the delete fails and returns -1 instead of throwing.
        assertEquals(-1, store.deletePriviRix("s3", "movie"))
    }

    @Test
    fun endTransactionRollsBackUnlessMarkedSuccessful() {
        // Opens the store first, because the !! below needs its database field set.
        store.getRecentStreams("all")
        val handle = store.database!!
        handle.beginTransaction()
        save("s1", "u1")
        // No setTransactionSuccessful, so the s1 insert is rolled back.
        store.endTransaction()
        handle.beginTransaction()
        save("s2", "u1")
        handle.setTransactionSuccessful()
        store.endTransaction()
        assertEquals(listOf("s2"), store.getRecentStreams("all").map { it.streamId })
    }
}
