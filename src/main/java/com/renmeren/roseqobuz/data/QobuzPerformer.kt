package com.renmeren.roseqobuz.data

/**
 * A track's performer has the artist summary's shape (name, id), so it is that class.
 */
typealias QobuzPerformer = QubuzArtist
