/*
 * Keeps raw response text per movie id in memory for the life of the process; saving again
 * overwrites, and get gives null for an id not yet seen.
 */
package com.galvivo.request.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw recommend-list responses of this run, by movie id.
 */
public class MovieCache {
    private static final MovieCache instance = new MovieCache();

    private final Map<String, String> responses = new HashMap<>();

    public static MovieCache getInstance() {
        return instance;
    }

    public synchronized String get(String movieId) {
        return responses.get(movieId);
    }

    public synchronized void save(String movieId, String response) {
        responses.put(movieId, response);
    }
}
