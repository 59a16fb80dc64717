package com.seldetia;

/**
 * SongListAdapter makes one of these but loads no image through it, so it has no members.
 */
public class AsyncSnsImageLoader {
}
