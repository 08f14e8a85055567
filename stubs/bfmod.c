/* Stand-in for the game's native library bfmod, which the game ships and this project does not:
   an empty shared library, so that System.loadLibrary("bfmod") in unitybase.GameActivity succeeds. */
