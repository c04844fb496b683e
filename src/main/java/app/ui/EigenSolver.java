package app.ui;

/**
 * The Schur decomposition A = U T U* of a square complex matrix: U is unitary (transform) and T
 * is upper triangular with the eigenvalues of A on its diagonal (hessenberg). A is first brought
 * to upper Hessenberg form by plane rotations; shifted QR steps (Wilkinson shifts, also made of
 * plane rotations) then clear the subdiagonal. A itself is not changed.
 */
public final class EigenSolver
	{
	/** the reduced form of A: upper Hessenberg, then upper triangular (T) */
	public ComplexMatrix hessenberg;

	/** the unitary U with A = U T U* */
	public ComplexMatrix transform;

	private static final int MAX_STEPS_PER_EIGENVALUE = 30;

	private final double[][] hr, hi, ur, ui;
	private final int n;

	public EigenSolver(ComplexMatrix A) throws MatrixException
		{
		A.validate();
		if (A.rows != A.cols)
			throw new MatrixException("Matrix not square.");
		n = A.rows;
		hessenberg = new ComplexMatrix(A);
		transform = MatrixInverter.identity(n);
		transform.origin = A.origin;
		transform.validate();
		hr = hessenberg.re;
		hi = hessenberg.im;
		ur = transform.re;
		ui = transform.im;

		reduceToHessenberg();
		reduceToTriangular();
		hessenberg.modified = true;
		transform.modified = true;
		}

	/** Zeroes the entries below the first subdiagonal, column by column. */
	private void reduceToHessenberg()
		{
		for (int k = 0; k < n - 2; k++)
			for (int i = k + 2; i < n; i++)
				if (hr[i][k] != 0 || hi[i][k] != 0)
					rotate(k + 1, i, hr[k + 1][k], hi[k + 1][k], hr[i][k], hi[i][k], 0, n - 1, n - 1);
		}

	/** QR steps on the active block until every subdiagonal entry is negligible. */
	private void reduceToTriangular() throws MatrixException
		{
		double eps = Math.ulp(1.0);
		int high = n - 1;
		int steps = 0;
		while (high > 0)
			{
			// find the top of the active (unreduced) block
			int low = high;
			while (low > 0)
				{
				double s = Math.hypot(hr[low - 1][low - 1], hi[low - 1][low - 1])
						+ Math.hypot(hr[low][low], hi[low][low]);
				if (s == 0)
					s = norm();
				if (Math.hypot(hr[low][low - 1], hi[low][low - 1]) <= eps * s)
					{
					hr[low][low - 1] = 0;
					hi[low][low - 1] = 0;
					break;
					}
				low--;
				}
			if (low == high)
				{
				// T[high][high] is an eigenvalue
				high--;
				steps = 0;
				continue;
				}
			if (++steps > MAX_STEPS_PER_EIGENVALUE * n)
				throw new MatrixException("Eigenvalues do not converge.");

			// the shift: the eigenvalue of the trailing 2x2 block nearer to its last entry, or
			// an exceptional shift now and then
			double mr, mi;
			if (steps % 10 == 0)
				{
				mr = hr[high][high] + Math.abs(hr[high][high - 1]) + Math.abs(hi[high][high - 1]);
				mi = hi[high][high];
				}
			else
				{
				double ar = hr[high - 1][high - 1], ai = hi[high - 1][high - 1];
				double br = hr[high - 1][high], bi = hi[high - 1][high];
				double cr = hr[high][high - 1], ci = hi[high][high - 1];
				double dr = hr[high][high], di = hi[high][high];
				// half difference h = (a - d) / 2, discriminant w = sqrt(h^2 + b c)
				double hr2 = (ar - dr) / 2, hi2 = (ai - di) / 2;
				double qr = hr2 * hr2 - hi2 * hi2 + br * cr - bi * ci;
				double qi = 2 * hr2 * hi2 + br * ci + bi * cr;
				double[] w = sqrt(qr, qi);
				// mu = (a + d) / 2 +- w; take the one nearer to d
				double pr = (ar + dr) / 2, pi = (ai + di) / 2;
				double m1r = pr + w[0], m1i = pi + w[1];
				double m2r = pr - w[0], m2i = pi - w[1];
				if (Math.hypot(m1r - dr, m1i - di) <= Math.hypot(m2r - dr, m2i - di))
					{
					mr = m1r;
					mi = m1i;
					}
				else
					{
					mr = m2r;
					mi = m2i;
					}
				}

			// one shifted QR step on rows and columns low..high: H - mu = Q R, H = R Q + mu
			for (int k = low; k <= high; k++)
				{
				hr[k][k] -= mr;
				hi[k][k] -= mi;
				}
			int m = high - low;
			double[] cs = new double[m], sr = new double[m], si = new double[m];
			for (int k = low; k < high; k++)
				{
				double[] g = givens(hr[k][k], hi[k][k], hr[k + 1][k], hi[k + 1][k]);
				cs[k - low] = g[0];
				sr[k - low] = g[1];
				si[k - low] = g[2];
				rotateRows(k, k + 1, g[0], g[1], g[2], k, n - 1);
				}
			for (int k = low; k < high; k++)
				rotateColumns(k, k + 1, cs[k - low], sr[k - low], si[k - low], Math.min(k + 2, high));
			for (int k = low; k <= high; k++)
				{
				hr[k][k] += mr;
				hi[k][k] += mi;
				}
			}
		}

	/**
	 * The similarity with the plane rotation that zeroes (br, bi) against (ar, ai) in rows p and
	 * q: rows p, q over columns colLow..colHigh, then columns p, q over rows 0..rowHigh, and the
	 * columns of U.
	 */
	private void rotate(int p, int q, double ar, double ai, double br, double bi,
			int colLow, int colHigh, int rowHigh)
		{
		double[] g = givens(ar, ai, br, bi);
		rotateRows(p, q, g[0], g[1], g[2], colLow, colHigh);
		rotateColumns(p, q, g[0], g[1], g[2], rowHigh);
		}

	/**
	 * The rotation G = [[c, s], [-conj(s), c]] (c real) with G (a, b) = (r, 0): returns c, re s,
	 * im s.
	 */
	private static double[] givens(double ar, double ai, double br, double bi)
		{
		double absA = Math.hypot(ar, ai);
		double absB = Math.hypot(br, bi);
		if (absB == 0)
			return new double[] { 1, 0, 0 };
		if (absA == 0)
			return new double[] { 0, br / absB, -bi / absB };
		double r = Math.hypot(absA, absB);
		double c = absA / r;
		// s = (a / |a|) conj(b) / r
		double ur = ar / absA, ui = ai / absA;
		double sr = (ur * br + ui * bi) / r;
		double si = (ui * br - ur * bi) / r;
		return new double[] { c, sr, si };
		}

	/** rows p, q of H over columns colLow..colHigh become G (row p, row q) */
	private void rotateRows(int p, int q, double c, double sr, double si, int colLow, int colHigh)
		{
		for (int j = colLow; j <= colHigh; j++)
			{
			double xr = hr[p][j], xi = hi[p][j];
			double yr = hr[q][j], yi = hi[q][j];
			// x' = c x + s y, y' = -conj(s) x + c y
			hr[p][j] = c * xr + sr * yr - si * yi;
			hi[p][j] = c * xi + sr * yi + si * yr;
			hr[q][j] = -(sr * xr + si * xi) + c * yr;
			hi[q][j] = -(sr * xi - si * xr) + c * yi;
			}
		}

	/**
	 * columns p, q of H over rows 0..rowHigh, and of U over all rows, become (col p, col q) G*
	 */
	private void rotateColumns(int p, int q, double c, double sr, double si, int rowHigh)
		{
		for (int i = 0; i <= rowHigh; i++)
			rotatePair(hr[i], hi[i], p, q, c, sr, si);
		for (int i = 0; i < n; i++)
			rotatePair(ur[i], ui[i], p, q, c, sr, si);
		}

	private static void rotatePair(double[] re, double[] im, int p, int q, double c, double sr, double si)
		{
		double xr = re[p], xi = im[p];
		double yr = re[q], yi = im[q];
		// x' = x c + y conj(s), y' = -x s + y c
		re[p] = c * xr + sr * yr + si * yi;
		im[p] = c * xi + sr * yi - si * yr;
		re[q] = -(sr * xr - si * xi) + c * yr;
		im[q] = -(sr * xi + si * xr) + c * yi;
		}

	/** the principal square root of x + iy */
	private static double[] sqrt(double x, double y)
		{
		double r = Math.hypot(x, y);
		if (r == 0)
			return new double[] { 0, 0 };
		double a = Math.sqrt((r + Math.abs(x)) / 2);
		if (x >= 0)
			return new double[] { a, y / (2 * a) };
		return new double[] { Math.abs(y) / (2 * a), y >= 0 ? a : -a };
		}

	/** the largest |entry| of H, the scale for an all-zero diagonal pair */
	private double norm()
		{
		double m = 0;
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				m = Math.max(m, Math.hypot(hr[i][j], hi[i][j]));
		return m;
		}
	}
