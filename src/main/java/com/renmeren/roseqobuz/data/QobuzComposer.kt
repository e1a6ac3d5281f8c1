package com.renmeren.roseqobuz.data

/**
 * A track's composer has the artist summary's shape (name, id), so it is that class.
 */
typealias QobuzComposer = QubuzArtist
