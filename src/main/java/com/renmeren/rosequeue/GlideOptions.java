package com.renmeren.rosequeue;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type that GlideRequests stores as its defaults; it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions {
}
