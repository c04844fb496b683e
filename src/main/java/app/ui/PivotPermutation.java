package app.ui;

/**
 * The LU factorization of a square complex matrix with partial pivoting, P A = L U. L has a unit
 * diagonal. The pivoting is kept as a list of row swaps: at step i, row i was swapped with row
 * permutation[i] (never above i), so applying the swaps in order to the rows of B gives P B.
 * A singular matrix gets a zero on the diagonal of U.
 */
public final class PivotPermutation
	{
	public int[] permutation;
	public LowerTriangular lower;
	public UpperTriangular upper;

	public PivotPermutation(ComplexMatrix A) throws MatrixException
		{
		A.validate();
		if (A.rows != A.cols)
			throw new MatrixException("Rectangular matrix.");
		int n = A.rows;
		int i, j, k;
		double[][] re = new double[n][];
		double[][] im = new double[n][];
		for (i = 0; i < n; i++)
			{
			re[i] = A.re[i].clone();
			im[i] = A.im[i].clone();
			}
		permutation = new int[n];

		for (k = 0; k < n; k++)
			{
			// the largest entry of column k at or below the diagonal becomes the pivot
			int p = k;
			double max = -1;
			for (i = k; i < n; i++)
				{
				double a = Math.hypot(re[i][k], im[i][k]);
				if (a > max)
					{
					max = a;
					p = i;
					}
				}
			permutation[k] = p;
			if (p != k)
				{
				double[] t = re[k];
				re[k] = re[p];
				re[p] = t;
				t = im[k];
				im[k] = im[p];
				im[p] = t;
				}
			if (max == 0)
				continue;
			double pr = re[k][k], pi = im[k][k];
			double d = pr * pr + pi * pi;
			for (i = k + 1; i < n; i++)
				{
				// multiplier m = a[i][k] / a[k][k]
				double mr = (re[i][k] * pr + im[i][k] * pi) / d;
				double mi = (im[i][k] * pr - re[i][k] * pi) / d;
				re[i][k] = mr;
				im[i][k] = mi;
				for (j = k + 1; j < n; j++)
					{
					re[i][j] = re[i][j] - mr * re[k][j] + mi * im[k][j];
					im[i][j] = im[i][j] - mr * im[k][j] - mi * re[k][j];
					}
				}
			}

		lower = new LowerTriangular(n);
		upper = new UpperTriangular(n);
		for (i = 0; i < n; i++)
			{
			for (j = 0; j < n; j++)
				{
				if (j < i)
					{
					lower.re[i][j] = re[i][j];
					lower.im[i][j] = im[i][j];
					}
				else
					{
					upper.re[i][j] = re[i][j];
					upper.im[i][j] = im[i][j];
					}
				}
			lower.re[i][i] = 1;
			}
		}
	}
