package com.belvenor.jqgamesdk.result;

/**
 * Result of a game-facing call, handed to the game.
 */
public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String msg);
}
