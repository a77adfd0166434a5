// Stand-in for Glide's Target: what a load is made for.
package com.bumptech.glide.request.target;

public interface Target<R> {
}
