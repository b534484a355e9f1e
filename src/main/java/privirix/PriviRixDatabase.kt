/*
 * Keeps per-user watch history for streams and series episodes in a local SQLite database with two
 * tables, one keyed by stream and user and the other by episode and user. Models become rows
 * through streamToValues and episodeToValues, and cursor rows become models again through
 * toStreamModel and toEpisodeModel. Lookups and deletes are limited to the current user id read
 * from UserPrefs, which falls back to "-1". getRecentStreams also removes rows whose category
 * matches one returned by the repository. The shared database field holds whichever handle was
 * opened last, and endTransaction and resetTables act on that handle.
 */
package privirix

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import extensions.parseLong
import extensions.parseNumber
import logging.Logger
import reporting.ErrorReporter
import com.devcoder.devplayer.models.EpisodeSeasonModel
import com.devcoder.devplayer.models.StreamDataModel

/**
 * SQLiteOpenHelper for version 3 of the recent-watch database file; the helper's open cycle calls
 * onCreate or onUpgrade, and repository supplies the categories used by filterHiddenCategories.
 */
class PriviRixDatabase (
    context: Context?,
    val repository: CategoryRepository
) : SQLiteOpenHelper(context, "recent_watch_database.db", null, 3) {

    /**
     * Last handle opened by any method here, readable or writable, or the handle passed to
     * onUpgrade; each query method overwrites it before use.
     */
    var database: SQLiteDatabase? = null

    //Aktualizasyon İçin
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only a schema older than version 3 is touched. It is handed to resetTables, which drops
        // and rebuilds the tables instead of migrating rows. Errors are reported and swallowed.
        if (oldVersion < 3) {
            try {
                // resetTables finds this handle through the database field, so the assignment has
                // to come before the call.
                database = db
                resetTables()
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.report(e)
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        try {
            // All columns are TEXT, so numbers written by streamToValues come back as text, which
            // is why num, episode_id and season go through parseNumber on read. stream_id and
            // userid together are the primary key, so each user has one row per stream (and, in
            // the series table, per episode_id). id is a plain INTEGER, not the rowid alias, and
            // is only set if a caller supplies it.
            val streamWatchTableQuery: String =
                ("CREATE TABLE IF NOT EXISTS table_recent_watches("
                        + "id"
                        + " INTEGER," + "num"
                        + " TEXT," + "userid"
                        + " TEXT," + "name"
                        + " TEXT," + "stream_type"
                        + " TEXT," + "stream_id"
                        + " TEXT," + "series_id"
                        + " TEXT," + "last_modified"
                        + " TEXT," + "stream_icon"
                        + " TEXT," + "added"
                        + " TEXT," + "category_id"
                        + " TEXT," + "category_name"
                        + " TEXT," + "container_extension"
                        + " TEXT," + "plot"
                        + " TEXT," + "casts"
                        + " TEXT," + "director"
                        + " TEXT," + "genre"
                        + " TEXT," + "releaseDate"
                        + " TEXT," + "rating"
                        + " TEXT," + "rating_based_star"
                        + " TEXT," + "youtube_trailer"
                        + " TEXT," + "actors"
                        + " TEXT," + "cover"
                        + " TEXT," + "cover_big"
                        + " TEXT," + "movie_image"
                        + " TEXT," + "backdrop_path"
                        + " TEXT," + "description"
                        + " TEXT," + "epg_channel_id"
                        + " TEXT," + "tv_archive"
                        + " TEXT ," + "watchtime"
                        + " TEXT ," + "episode_id"
                        + " TEXT ," + "season"
                        + " TEXT ," + "duration"
                        + " TEXT, PRIMARY KEY(stream_id, userid))")
            // Because of IF NOT EXISTS, calling onCreate on an existing schema leaves tables and
            // rows as they are; columns only change after resetTables has dropped the tables.
            db.execSQL(streamWatchTableQuery)

            // Episodes get their own table with no stream_id, category or stream_type columns;
            // with episode_id plus userid as the key, a user holds one row per episode.
            val seriesWatchTableQuery = ("CREATE TABLE IF NOT EXISTS table_series_recent_watch("
                    + "id" + " INTEGER ,"
                    + "episode_id" + " TEXT,"
                    + "userid" + " TEXT,"
                    + "name" + " TEXT,"
                    + "title" + " TEXT,"
                    + "stream_icon" + " TEXT,"
                    + "added" + " TEXT,"
                    + "container_extension" + " TEXT,"
                    + "plot" + " TEXT,"
                    + "casts" + " TEXT,"
                    + "season" + " TEXT,"
                    + "director" + " TEXT,"
                    + "genre" + " TEXT,"
                    + "releaseDate" + " TEXT,"
                    + "rating" + " TEXT,"
                    + "movie_image" + " TEXT,"
                    + "backdrop_path" + " TEXT,"
                    + "watchtime" + " TEXT,"
                    + "duration" + " TEXT,"
                    + "PRIMARY KEY(episode_id, userid))")
            db.execSQL(seriesWatchTableQuery)

        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter.report(e)
        }
    }

    /**
     * Reads the row the cursor currently points at without moving it. The Range lint is suppressed
     * because getColumnIndex returns -1 for an unknown name; every name read here is a
     * table_recent_watches column.
     */
    @SuppressLint("Range")
    fun toStreamModel(cursor: Cursor): StreamDataModel {
        val model = StreamDataModel()
        cursor?.let {
            val num: String = it.getString(it.getColumnIndex("num"))
            // num sits in a TEXT column, so the stored text is turned back into the model's number
            // with parseNumber.
            model.num = num.parseNumber()
            model.name = it.getString(it.getColumnIndex("name"))
            model.streamType = it.getString(it.getColumnIndex("stream_type"))
            // A null stream_id or series_id becomes an empty string rather than null.
            model.streamId = it.getString(it.getColumnIndex("stream_id")) ?: ""
            model.seriesId = it.getString(it.getColumnIndex("series_id")) ?: ""
            model.streamIcon = it.getString(it.getColumnIndex("stream_icon"))
            model.added = it.getString(it.getColumnIndex("added"))
            model.categoryId = it.getString(it.getColumnIndex("category_id"))
            model.containerExtension = it.getString(it.getColumnIndex("container_extension"))
            model.actors = it.getString(it.getColumnIndex("actors"))
            model.cast = it.getString(it.getColumnIndex("casts"))
            model.duration = it.getString(it.getColumnIndex("duration"))
            model.director = it.getString(it.getColumnIndex("director"))
            model.plot = it.getString(it.getColumnIndex("plot"))
            model.youtubeTrailer = it.getString(it.getColumnIndex("youtube_trailer"))
            model.backdropPath = it.getString(it.getColumnIndex("backdrop_path"))
            model.genre = it.getString(it.getColumnIndex("genre"))
            // url is not read from the row. It is rebuilt on every call from two ServerPrefs
            // strings, falling back to the literal defaults when the preferences object or a key
            // is missing, so all models from one call share the same url.
            val startPart: String =
                 ServerPrefs.sharedPreferences
                    ?.getString("startPart", "com.xtream.") ?: "com.xtream."
            val endPart: String =
                ServerPrefs.sharedPreferences?.getString("endPart", "playtvs") ?: "playtvs"
            model.url = "$startPart$endPart"
            model.releaseDate = it.getString(it.getColumnIndex("releaseDate"))
            model.rating = it.getString(it.getColumnIndex("rating"))
            model.cover =  it.getString(it.getColumnIndex("cover"))
            model.coverBig = it.getString(it.getColumnIndex("cover_big"))
            model.categoryName = it.getString(it.getColumnIndex("category_name"))
            model.movieImage = it.getString(it.getColumnIndex("movie_image"))
            model.categoryName = it.getString(it.getColumnIndex("category_name"))
            model.epgChannelId = it.getString(it.getColumnIndex("epg_channel_id"))
            model.tvArchive = it.getString(it.getColumnIndex("tv_archive"))
            model.watchTime = it.getString(it.getColumnIndex("watchtime"))
            // A null userid becomes an empty string.
            model.user_id = it.getString(it.getColumnIndex("userid")) ?: ""
            // episode_id and season come back as text because of the TEXT columns, so both go
            // through parseNumber like num.
            val episode_id: String = it.getString(it.getColumnIndex("episode_id"))
            model.episodeId = episode_id.parseNumber()
            val season: String = it.getString(it.getColumnIndex("season"))
            model.seasonNumber = season.parseNumber()
        }
        return model
    }

    /**
     * The cursor must come from table_series_recent_watch, because title, read below, exists only
     * in that table.
     */
    @SuppressLint("Range")
    fun toEpisodeModel(cursor: Cursor): EpisodeSeasonModel {
        val model = EpisodeSeasonModel()
        cursor?.let {
            model.name = it.getString(it.getColumnIndex("name"))
            model.added = it.getString(it.getColumnIndex("added"))
            model.containerExtension = it.getString(it.getColumnIndex("container_extension"))
            model.cast = it.getString(it.getColumnIndex("casts"))
            model.duration = it.getString(it.getColumnIndex("duration"))
            model.plot = it.getString(it.getColumnIndex("plot"))
            model.backdropPath = it.getString(it.getColumnIndex("backdrop_path"))
            model.releaseDate = it.getString(it.getColumnIndex("releaseDate"))
            model.rating = it.getString(it.getColumnIndex("rating"))
            model.movieImage = it.getString(it.getColumnIndex("movie_image"))
            model.streamIcon = it.getString(it.getColumnIndex("stream_icon"))
            model.title = it.getString(it.getColumnIndex("title"))
            val season: String = it.getString(it.getColumnIndex("season"))
            model.seasonNumber = season.parseNumber()
            val episode_id: String = it.getString(it.getColumnIndex("episode_id"))
            model.episodeId = episode_id.parseNumber()
            // Unlike toStreamModel, which keeps watchtime as text, this converts it with
            // parseLong; the nullable type lets an unset watchtime reach parseLong.
            val watchtime: String? = it.getString(it.getColumnIndex("watchtime"))
            model.watchTime = watchtime.parseLong()
            model.userId = it.getString(it.getColumnIndex("userid"))

        }
        return model
    }

    /**
     * Returns rows ordered by id, highest first. With "all" there is no userid or stream_type
     * filter, so every user's rows of every type come back. Any other value keeps only the current
     * user's rows whose stream_type equals type. Both values are quoted by sqlEscapeString, which
     * doubles embedded quotes. If an error occurs mid-read, the partly filled list is returned
     * without filtering.
     */
    fun getRecentStreams(type: String): java.util.ArrayList<StreamDataModel> {
        var lastStreamModelArrayList = java.util.ArrayList<StreamDataModel>()
        val selectQuery: String = if (type == "all") {
            ("SELECT * FROM table_recent_watches ORDER BY id DESC")
        } else {
            ("SELECT * FROM table_recent_watches WHERE userid=" + DatabaseUtils.sqlEscapeString(
                    UserPrefs.sharedPreferences?.getString("userId", "-1") ?: "-1"
                    ) + " AND stream_type=" + DatabaseUtils.sqlEscapeString(type) + " ORDER BY id DESC")
        }
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            cursor = database?.rawQuery(selectQuery, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        lastStreamModelArrayList.add(toStreamModel(cursor))
                    } while (cursor.moveToNext())
                }
            }
            // The same type string is passed on, so with "all" the repository is asked for
            // categories of type "all".
            lastStreamModelArrayList =
                filterHiddenCategories(list = lastStreamModelArrayList, type)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(this,e.cause.toString())
            ErrorReporter.report(e)
        } finally {
            // The cursor is closed on both the normal and the error path.
            cursor?.close()
        }
        return lastStreamModelArrayList
    }

    /**
     * True when the current user has at least one matching row. For "series" the id is compared
     * with series_id, so any stored row of that series counts; any other type compares it with
     * stream_id. A null id turns into the text "null" through the template. Any error returns
     * false.
     */
    fun hasPriviRix(id: String?, type: String?): Boolean {
        var isPriviRix = false
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase
            val selectQuery: String = if (type == "series") {
                ("SELECT *FROM table_recent_watches WHERE " + "series_id" + "=" + DatabaseUtils.sqlEscapeString("$id") + " AND userid=" + DatabaseUtils.sqlEscapeString( UserPrefs.sharedPreferences?.getString("userId", "-1") ?: "-1" ))
            } else {
                ("SELECT *FROM table_recent_watches WHERE " + "stream_id" + "=" + DatabaseUtils.sqlEscapeString("$id") + " AND userid=" + DatabaseUtils.sqlEscapeString(  UserPrefs.sharedPreferences?.getString("userId", "-1") ?: "-1" ))
            }
            cursor = database?.rawQuery(selectQuery, null)
            if (cursor != null) {
                if (cursor.count > 0) {
                    isPriviRix = true
                } else {
                    isPriviRix = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(this,e.cause.toString())
            ErrorReporter.report(e)
        } finally {
            cursor?.close()
        }
        return isPriviRix
    }
    /**
     * Same check against table_series_recent_watch by episode_id. The Int is written as quoted
     * text, so 42 becomes '42' and matches the TEXT value stored by episodeToValues.
     */
    fun hasEpisodePriviRix(id: Int?): Boolean {
        var isPriviRix = false
        var cursor: Cursor? = null
        try {
            database = this.writableDatabase
            val selectQuery = ("SELECT *FROM table_series_recent_watch WHERE " + "episode_id" + "=" + DatabaseUtils.sqlEscapeString("$id") + " AND userid=" + DatabaseUtils.sqlEscapeString(
                    UserPrefs.sharedPreferences?.getString("userId", "-1") ?: "-1"
                    ))
            Log.i("query", " $selectQuery")
            cursor = database?.rawQuery(selectQuery, null)
            if (cursor != null) {
                isPriviRix = cursor.count > 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(this,e.cause.toString())
            ErrorReporter.report(e)
        } finally {
            cursor?.close()
        }
        return isPriviRix
    }

    /**
     * Builds a table_recent_watches row for model under user_id. id, category_name and tv_archive
     * are never put, so a row inserted from these values leaves those columns null.
     */
    fun streamToValues(model: StreamDataModel, user_id: String?): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("num", model.num)
        contentValues.put("name", model.name)
        contentValues.put("stream_id", model.streamId)
        contentValues.put("series_id", model.seriesId)
        contentValues.put("stream_icon", model.streamIcon)
        contentValues.put("added", model.added)
        contentValues.put("plot", model.plot)
        contentValues.put("casts", model.cast)
        contentValues.put("director", model.director)
        contentValues.put("genre", model.genre)
        contentValues.put("releaseDate", model.releaseDate)
        contentValues.put("rating", model.rating)
        contentValues.put("rating_based_star", model.rating5based)
        contentValues.put("youtube_trailer", model.youtubeTrailer)
        contentValues.put("actors", model.actors)
        contentValues.put("cover", model.cover)
        contentValues.put("cover_big", model.coverBig)
        contentValues.put("description", model.description)
        contentValues.put("duration", model.duration)
        contentValues.put("backdrop_path", model.backdropPath)
        contentValues.put("last_modified", model.lastModified)
        contentValues.put("movie_image", model.movieImage)
        contentValues.put("userid", user_id)
        contentValues.put("epg_channel_id", model.epgChannelId)
        // These land in TEXT columns, which is why toStreamModel reads them back as strings and
        // parses them.
        contentValues.put("episode_id", model.episodeId)
        contentValues.put("season", model.seasonNumber)
        contentValues.put("container_extension", model.containerExtension)

        // A null categoryId is stored as "-2", so every row written here has some category value
        // for filterHiddenCategories to compare.
        if (model.categoryId != null) {
            contentValues.put("category_id", model.categoryId)
        } else {
            contentValues.put("category_id", "-2")
        }
        // A null streamType is stored as "movie", so getRecentStreams("movie") also returns these
        // rows.
        var streamType = model.streamType
        if (streamType == null) {
             streamType = "movie"
            contentValues.put("stream_type", streamType)
        } else {
            contentValues.put("stream_type", streamType)
        }
        contentValues.put("watchtime", model.watchTime)
        return contentValues
    }

     /**
      * Builds a table_series_recent_watch row under userid. It covers exactly the columns
      * toEpisodeModel reads, while id, director and genre are left unset. A null streamIcon is
      * stored as an empty string.
      */
     fun episodeToValues(model: EpisodeSeasonModel, userid: String): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("name",  model.name)
        contentValues.put("episode_id",  model.episodeId)
        contentValues.put("stream_icon",  model.streamIcon ?: "")
        contentValues.put("added",  model.added)
        contentValues.put("plot",  model.plot)
        contentValues.put("casts",  model.cast)
        contentValues.put("releaseDate",  model.releaseDate)
        contentValues.put("rating",  model.rating)
        contentValues.put("duration",  model.duration)
        contentValues.put("backdrop_path",  model.backdropPath)
        contentValues.put("movie_image",  model.movieImage)
        contentValues.put("userid", userid)
        contentValues.put("season",  model.seasonNumber)
        contentValues.put("title",  model.title)
        contentValues.put("watchtime",  model.watchTime)
        contentValues.put("container_extension",  model.containerExtension)
        return contentValues
    }

    /**
     * Deletes the current user's rows from table_recent_watches only, leaving episode rows
     * untouched, and returns how many were removed. "series" and "recent_watch_series" match by
     * series_id, which removes every row of that series; any other type matches by stream_id. The
     * result is 0 when nothing matched and -1 when no handle was obtained or the delete threw.
     */
    fun deletePriviRix(id: String?, type: String?): Int {
        var deletedRows = -1
        try {
            val table = "table_recent_watches"
            val COLUMN_NAME = if (type == "series" || type == "recent_watch_series"){
                "series_id"
            } else{
                "stream_id"
            }
             database = this.writableDatabase
            if (database != null) {
                deletedRows = database!!.delete(
                    table, "$COLUMN_NAME=" + DatabaseUtils.sqlEscapeString("$id") + " AND " + "userid" + "=" + DatabaseUtils.sqlEscapeString(
                            UserPrefs.sharedPreferences?.getString("userId", "-1") ?: "-1"), null
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(this,e.cause.toString())
            ErrorReporter.report(e)
        }
        return deletedRows
    }

    /**
     * Ends a transaction only if one is open on the kept handle. It does not mark the transaction
     * successful, so changes persist only if setTransactionSuccessful was already called on that
     * handle.
     */
    fun endTransaction() {
        if (database?.inTransaction() == true) {
            database?.endTransaction()
        }
    }

    /**
     * Returns a copy of list without streams whose categoryId equals the categoryId of any
     * category from repository.getCategories(type, false); the input list is not changed. For
     * example, streams in categories 1, 2, 2, 3 with category 2 returned give streams in 1 and 3.
     * An empty list is returned as is, and null gives a new empty list. When no categories come
     * back or the lookup throws, the original list object is returned.
     */
    fun filterHiddenCategories(
        list: ArrayList<StreamDataModel>?,
        type: String?
    ): ArrayList<StreamDataModel> {
        var newList = list

        if (!newList.isNullOrEmpty()) {
            try {
                val hiddenCategories = repository.getCategories(type, false)

                if (hiddenCategories.isNotEmpty()) {
                    val filteredList = ArrayList<StreamDataModel>()
                    filteredList.addAll(newList)

                    // Gizlenen kategorileri çıkar
                    for (hiddenCategory in hiddenCategories) {
                        // Loops over the unchanged original while removing from the copy, so the
                        // list being iterated is never modified.
                        newList.forEach { stream ->
                            if (hiddenCategory.categoryId == stream.categoryId) {
                                filteredList.remove(stream)
                            }
                        }
                    }
                    newList = filteredList
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.warning("Filter unlock list of  $type",e.message.toString())
            }
        }

        return newList ?: java.util.ArrayList()
    }

    /**
     * Drops both tables plus a third table name that onCreate never creates, then rebuilds the
     * schema, discarding stored history for every user.
     */
    fun resetTables() {
        try {
            // Inside onUpgrade the kept handle is the one being upgraded; asking the helper for it
            // again there would throw.
            database = database?.takeIf { it.isOpen } ?: this.writableDatabase
            database?.let {
                it.execSQL("DROP TABLE IF EXISTS table_recent_watches")
                it.execSQL("DROP TABLE IF EXISTS table_series_recent_watch")
                it.execSQL("DROP TABLE IF EXISTS table_series_recent_watch_without_episode")


                // Rebuilds on the same handle, so the tables return with the current schema; any
                // error there is reported inside onCreate and not seen here.
                onCreate(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(this,e.cause.toString())
            ErrorReporter.report(e)
        }
    }


}
