package app.ui;

/**
 * Static flags for the matrix routines; solve reads cacheInverse.
 */
public final class MatrixSettings
	{
	/*
	 * When set, the pivoted LU factorization used for solving is cached
	 * on the matrix and reused.
	 */
	protected static boolean cacheInverse = true;

	protected static int blockSize = 1;
	
	protected static boolean debugMode = false;
	
	}
