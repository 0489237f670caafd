/* Stand-in for the game's native library (engine and game): WelriTo loads it and calls nothing in it. */
