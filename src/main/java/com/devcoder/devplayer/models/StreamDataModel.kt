/*
 * Mutable fields, mostly nullable strings. streamToValues writes an instance as a row for a given
 * user, and listings read it back. streamId, seriesId and user_id are what lookups, deletes and
 * user filtering match.
 */
package com.devcoder.devplayer.models

/** A movie, series or live stream as the recent-watch store saves and lists it. */
class StreamDataModel {
    var num: Int = 0
    var name: String? = null
    var streamType: String? = null
    var streamId: String = ""
    var seriesId: String = ""
    var streamIcon: String? = null
    var added: String? = null
    /**
     * A null category is read back as "-2".
     */
    var categoryId: String? = null
    var categoryName: String? = null
    var containerExtension: String? = null
    var actors: String? = null
    var cast: String? = null
    var duration: String? = null
    var director: String? = null
    var plot: String? = null
    var youtubeTrailer: String? = null
    var backdropPath: String? = null
    var genre: String? = null
    var url: String? = null
    var releaseDate: String? = null
    var rating: String? = null
    var rating5based: String? = null
    var cover: String? = null
    var coverBig: String? = null
    var description: String? = null
    var lastModified: String? = null
    var movieImage: String? = null
    var epgChannelId: String? = null
    var tvArchive: String? = null
    var watchTime: String? = null
    var user_id: String = ""
    var episodeId: Int = 0
    var seasonNumber: Int = 0
}
