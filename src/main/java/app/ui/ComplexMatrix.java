package app.ui;

import app.replay.MatrixIndexing;

/**
 * A complex matrix, kept as its real parts re[i][j] and imaginary parts im[i][j] (0-based array
 * indices). The routines that address rows and columns by index count them from origin, the index
 * base (MatrixIndexing.base) in force when the matrix was made: rows rowStart..rowEnd, columns
 * colStart..colEnd. A routine that changes the entries sets modified, which drops the cached
 * factorization (pivotCache) at the next prepare().
 */
public class ComplexMatrix
	{
	public double[][] re;
	public double[][] im;

	/** the number of rows and columns (rowCount, colCount and columns are the same numbers) */
	public int rows;
	public int cols;
	public int rowCount;
	public int colCount;
	public int columns;

	/** the index base, and the first and last row and column in it */
	public int origin;
	public int rowStart;
	public int rowEnd;
	public int colStart;
	public int colEnd;

	/** set when the entries were changed since the last prepare() */
	public boolean modified;

	/** the pivoted LU factorization of this matrix, kept by MatrixInverter.solve */
	public PivotPermutation pivotCache;

	/** the rows x cols zero matrix */
	public ComplexMatrix(int rows, int cols)
		{
		re = new double[rows][cols];
		im = new double[rows][cols];
		origin = MatrixIndexing.base;
		MatrixIndexing.baseUsed = true;
		validate();
		}

	/** a copy of A */
	public ComplexMatrix(ComplexMatrix A)
		{
		A.validate();
		re = new double[A.rows][];
		im = new double[A.rows][];
		for (int i = 0; i < A.rows; i++)
			{
			re[i] = A.re[i].clone();
			im[i] = A.im[i].clone();
			}
		origin = A.origin;
		validate();
		}

	/**
	 * Brings the sizes and index bounds up to date with the arrays (after they were replaced).
	 */
	public void validate()
		{
		rows = re.length;
		cols = rows == 0 ? 0 : re[0].length;
		rowCount = rows;
		colCount = cols;
		columns = cols;
		rowStart = origin;
		colStart = origin;
		rowEnd = origin + rows - 1;
		colEnd = origin + cols - 1;
		}

	/** Drops the cached factorization if the entries were changed since it was made. */
	public void prepare()
		{
		if (modified)
			{
			pivotCache = null;
			modified = false;
			}
		}

	/** the entry at the array indices i, j */
	public Complex2 getEntry(int i, int j)
		{
		return new Complex2(re[i][j], im[i][j]);
		}

	/** sets the entry at the array indices i, j */
	public void setValue(int i, int j, Complex2 z)
		{
		re[i][j] = z.re;
		im[i][j] = z.im;
		modified = true;
		}

	/** sets the entry at row i, column j, counted from origin */
	public void setElement(int i, int j, Complex2 z)
		{
		setValue(i - origin, j - origin, z);
		}
	}
