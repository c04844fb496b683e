package app.ui;

/**
 * Thrown by the complex matrix routines on inconsistent dimensions
 * or singular triangular systems.
 */
public final class MatrixException extends Exception
	{
	public MatrixException() 
		{ super(); }
	public MatrixException(String msg)
		{ super(msg); }	
	}
