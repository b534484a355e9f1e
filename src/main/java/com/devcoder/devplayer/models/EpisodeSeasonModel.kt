/*
 * episodeToValues turns it into a row for a given user, and toEpisodeModel rebuilds it from a
 * cursor. episodeId, seasonNumber and watchTime come back intact, and a null streamIcon is stored
 * as an empty string.
 */
package com.devcoder.devplayer.models

/** An episode of a series as the recent-watch store saves and reads it. */
class EpisodeSeasonModel {
    var name: String? = null
    var title: String? = null
    var added: String? = null
    var containerExtension: String? = null
    var cast: String? = null
    var duration: String? = null
    var plot: String? = null
    var backdropPath: String? = null
    var releaseDate: String? = null
    var rating: String? = null
    var movieImage: String? = null
    var streamIcon: String? = null
    var seasonNumber: Int = 0
    var episodeId: Int = 0
    var watchTime: Long = 0
    var userId: String? = null
}
