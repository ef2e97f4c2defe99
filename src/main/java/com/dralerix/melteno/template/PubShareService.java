package com.dralerix.melteno.template;

/**
 * Holds the game handler, the app's side of the game's calls.
 */
public class PubShareService {
    private static final PubShareService INSTANCE = new PubShareService();
    private GameHandlerInterface mGameHandler;

    public static PubShareService getInstance() {
        return INSTANCE;
    }

    public void setGameHandler(GameHandlerInterface gameHandler) {
        mGameHandler = gameHandler;
    }
}
