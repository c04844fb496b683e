package app.ui;

/**
 * A square complex matrix whose entries above the diagonal are zero: the L of a pivoted LU
 * factorization (PivotPermutation.lower).
 */
public final class LowerTriangular extends ComplexMatrix
	{
	public LowerTriangular(int n)
		{
		super(n, n);
		}
	}
