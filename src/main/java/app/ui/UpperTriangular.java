package app.ui;

/**
 * A square complex matrix whose entries below the diagonal are zero: the U of a pivoted LU
 * factorization (PivotPermutation.upper).
 */
public final class UpperTriangular extends ComplexMatrix
	{
	public UpperTriangular(int n)
		{
		super(n, n);
		}
	}
