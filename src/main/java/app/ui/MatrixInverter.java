/*
 * Complex matrix routines that keep each matrix as parallel re and im arrays. The constructor
 * reduces a square matrix with EigenSolver, back-substitutes on the upper triangle of the reduced
 * form one column at a time, scales each column to unit length and maps the result back with the
 * solver's transform. The static Householder routines build a reflector from a column and apply it
 * from the left or the right. solve permutes the right-hand side with a PivotPermutation, then
 * runs forward and back substitution, reusing a factorization cached on the matrix when
 * MatrixSettings.cacheInverse is set.
 */
package app.ui;

/**
 * Complex matrix routines: back substitution on the reduced form of a
 * square matrix, Householder vectors and reflections, block joining,
 * norms and solving linear systems through a pivoted LU factorization.
 */
public class MatrixInverter
	{
	/**
	 * Set by the constructor: the unit-length back-substituted columns multiplied on the left by
	 * the solver's transform.
	 */
	public ComplexMatrix inverse;
	public UpperFactor decomposition;

	public MatrixInverter(ComplexMatrix A) throws MatrixException
		{
		A.validate();
		
		int iter, j, k, n;

		if (A.rowCount != A.colCount)
			throw new MatrixException("Matrix not square.");

		n = A.rowCount;

		EigenSolver Eig = new EigenSolver(A);
		ComplexMatrix a = Eig.hessenberg;
		this.decomposition = new UpperFactor(a);
		A.validate();
		// b1 is only used as the scale for the replacement divisor inside the column loop.
		double b1 = submatrixNorm(A, A.rowStart, A.rowEnd, A.rowStart, A.colEnd);

		/* Back substitution on the reduced matrix, column by column,
		 starting from the identity; every column is normalized afterwards. */

		this.inverse = new ComplexMatrix(n, n);

		Complex2 w1, xjj;
		// Columns run from last to first, and rows k run upward from j-1, so every x[iter][j] with
		// iter > k is already final when row k reads it.
		for (j = n - 1; j >= 0; --j)
			{
			// Column j solves (a - a[j][j]·I)x = 0 over the upper triangle of a with x[j] = 1, so
			// x[k] = -(a[k][j] + Σ a[k][iter]·x[iter]) / (a[k][k] - a[j][j]) for k < j. Example: a
			// = [[1,2],[0,3]] and j = 1 gives x1 = 1 and x0 = -2/(1-3) = 1, so the column (1,1) is
			// scaled to about (0.707, 0.707).
			xjj = a.getEntry(j, j);
			this.inverse.re[j][j] = 1;
			this.inverse.im[j][j] = 0;

			for (k = j - 1; k >= 0; --k)
				{
				// The sum starts at -a[k][j], which is the term coming from x[j] = 1.
				this.inverse.re[k][j] = -a.re[k][j];
				this.inverse.im[k][j] = -a.im[k][j];
				for (iter = k + 1; iter < j; iter++)
					{
					// Complex subtraction of a[k][iter]·x[iter][j], written out as separate real
					// and imaginary parts.
					this.inverse.re[k][j] = this.inverse.re[k][j]
							- a.re[k][iter] * this.inverse.re[iter][j]
							+ a.im[k][iter] * this.inverse.im[iter][j];
					this.inverse.im[k][j] = this.inverse.im[k][j]
							- a.re[k][iter] * this.inverse.im[iter][j]
							- a.im[k][iter] * this.inverse.re[iter][j];
					}
				w1 = a.getEntry(k, k);
				w1.subtract(w1, xjj);
				// A zero divisor becomes a tiny multiple of A's norm (or of 1 when that norm is zero),
				// so the result stays finite instead of dividing by zero.
				if (w1.re == 0 && w1.im == 0)
					w1.re = (b1 == 0 ? 1.0 : b1) * 1e-16;
				// The partial sum stored in x[k][j] is divided by a[k][k] - a[j][j] and written
				// back as the final entry.
				w1.divide(this.inverse.getEntry(k, j), w1);
				this.inverse.setValue(k, j, w1);
				}
			// scale column

			double t1 = 1.0 / submatrixNorm(this.inverse,
					this.inverse.rowStart, this.inverse.rowEnd,
					this.inverse.rowStart + j, this.inverse.rowStart + j);
			// t1 is the reciprocal of column j's Euclidean norm, so every column ends with length
			// 1; that norm is at least 1 because the diagonal entry stays 1.
			for (iter = 0; iter < this.inverse.rowCount; iter++)
				{
				this.inverse.re[iter][j] = t1 * this.inverse.re[iter][j];
				this.inverse.im[iter][j] = t1 * this.inverse.im[iter][j];
				}
			}
		// Maps the columns back through Eig.transform; multiply throws unless the transform's
		// column count equals n.
		this.inverse = multiply(Eig.transform, this.inverse);
		}
	
	/**
	 * Only the diagonal is set to 1; every other entry is left as ComplexMatrix(n, n) creates it.
	 */
	public static ComplexMatrix identity(int n)
		{
		int p;
		
		ComplexMatrix a = new ComplexMatrix(n,n);
		
		for (p = 0; p < n; p++)
			{
			a.re[p][p] = 1.0;
			a.im[p][p] = 0.0;
			}
		
		return a;
		}
		
	/**
	 * Construct a Householder vector from the column a[row..m][col]. The
	 * column is cleared in a, and a[row][col] receives the resulting
	 * diagonal entry.
	 */
	public static HouseholderVector makeHouseholder(ComplexMatrix a, int row, int m, int col) throws MatrixException 
		{
		Complex2 v0 = new Complex2();
		Complex2 absv0 = new Complex2();
		HouseholderVector v;
		int i, lRow, lCol, m1, lenv;
		// Turns origin-based arguments into array indices; lenv counts rows row..m inclusive, so
		// row 2 and m 5 give 4 entries.
		lCol = col - a.origin;
		lRow = row - a.origin;
		m1 = m - a.origin;
		lenv = m1 - lRow + 1;
		v = new HouseholderVector(lenv);

		// copy the column into v and clear it in a

		for (i = lRow; i <= m1; i++)
			{
			v.setParts(i - lRow, a.re[i][lCol], a.im[i][lCol]);
			a.re[i][lCol] = 0;
			a.im[i][lCol] = 0;
			}

		// Euclidean norm of v, computed on the entries divided by the
		// largest one to avoid overflow/underflow

		int len = v.length;
		// r is the largest |re|+|im|, used only as a scale for the norm below.
		double r = 0;
		for (i = 0; i < len; i++)
			r = Math.max(r, Math.abs(v.re[i]) + Math.abs(v.im[i]));

		double ra;
		if (r == 0)
			ra = 0.0;
		else
			{
			// Example for v = (3, 4): r = 4 and t = 0.25, so s = 0.5625 + 1 = 1.5625 and ra = 1.25
			// / 0.25 = 5.
			if (r < 1.0)
				r = r * 1.e+20;
			double t = 1.0 / r;
			double s = 0;
			for (i = 0; i < len; i++)
				s = s + (t * v.re[i]) * (t * v.re[i]) + (t * v.im[i]) * (t * v.im[i]);
			ra = Math.sqrt(s) / t;
			}

		// For a single row or an all-zero column the diagonal receives -v[0], and v becomes
		// sqrt(2)·e0, so I - v·v^H only negates the first component.
		if (lRow == m1 || ra == 0)
			{
			// Special case; the column is already zero past lRow.
			a.re[lRow][lCol] = -v.re[0];
			a.im[lRow][lCol] = -v.im[0];
			v.setParts(0, Math.sqrt(2.0), 0.0);
			}
		else
			{
			// sigma starts as 1/ra and, when v[0] is nonzero, is multiplied by a factor formed
			// from v[0] and its absolute value; a zero first entry leaves sigma real.
			Complex2 sigma = new Complex2(1 / ra, 0);
			if (v.re[0] != 0 || v.im[0] != 0)
				{
				v0 = v.get(0);
				sigma.multiply(sigma, v0.divideByReal(absv0.set(Complex2.ONE).timesConj(v0), Complex2.abs(v0)));
				}

			// The diagonal entry of a becomes -1/sigma.
			a.setElement(lRow+a.origin, lCol+a.origin, v0.set(v0.divide(new Complex2(-1, 0), sigma)));
			
			for (i = 0; i < lenv; i++)
				v.scale(i, sigma);
			
			// After v is scaled by sigma, 1 is added to v[0] and its imaginary part is set to 0;
			// every entry is then multiplied by sqrt(1/v[0]).
			v.re[0] = v.re[0] + 1; v.im[0] = 0;
			double d = Math.sqrt(1.0 / v.re[0]);
			for (i = 0; i < lenv; i++)
				{
				v.re[i] = d * v.re[i];
				v.im[i] = d * v.im[i];
				}
			}
		
		return v;
		}
	
	/**
	 * Apply the Householder transformation R from the left to
	 * a[rowLow..rowHigh][colLow..colHigh], using H as work vector.
	 */
	public static ComplexMatrix applyHouseholderLeft(HouseholderVector R, ComplexMatrix a, int rowLow, int rowHigh, int colLow, int colHigh, HouseholderVector H) throws MatrixException
		{
		// Empty ranges return a unchanged without setting the modified flag; R must cover the rows
		// and H the columns.
		if (rowHigh < rowLow || colHigh < colLow)
			return a;
		else if(rowHigh-rowLow+1 > R.length)
			throw new MatrixException("Householder vector too short.");
		else if(colHigh-colLow+1 > H.length)
			throw new MatrixException("Work vector too short.");
				
		int i, j;
		a.modified = true;
		int lRowLow, lRowHigh, lColLow, lColHigh;
		lRowLow = rowLow - a.origin;
		lRowHigh = rowHigh - a.origin;
		lColLow = colLow - a.origin;
		lColHigh = colHigh - a.origin;
		
		// H accumulates sums, so it is cleared first.
		for (j = lColLow; j <= lColHigh; j++)
			{
			H.re[j - lColLow] = 0;
			H.im[j - lColLow] = 0;
			}
		// First pass: H[j] = Σ conj(R[i])·a[i][j], which is R^H times the block; R is indexed from
		// 0 at rowLow.
		for (i = lRowLow; i <= lRowHigh; i++)
			{
			for (j = lColLow; j <= lColHigh; j++)
				{
				H.re[j - lColLow] = H.re[j - lColLow] + R.re[i-lRowLow] * a.re[i][j]
						+ R.im[i-lRowLow] * a.im[i][j];
				H.im[j - lColLow] = H.im[j - lColLow] + R.re[i-lRowLow] * a.im[i][j]
						- R.im[i-lRowLow] * a.re[i][j];
				}
			}
		// Second pass subtracts R[i]·H[j], leaving a = (I - R·R^H)·a in place.
		for (i = lRowLow; i <= lRowHigh; i++)
			{
			for (j = lColLow; j <= lColHigh; j++)
				{
				a.re[i][j] = a.re[i][j] - R.re[i-lRowLow] * H.re[j - lColLow]
						+ R.im[i-lRowLow] * H.im[j - lColLow];
				a.im[i][j] = a.im[i][j] - R.re[i-lRowLow] * H.im[j - lColLow]
						- R.im[i-lRowLow] * H.re[j - lColLow];
				}
			}
		return a;
		}
	
	/**
	 * Allocates a work vector with one slot per column (columns 3..7 give 5) and delegates.
	 */
	public static ComplexMatrix applyHouseholderLeftAlloc(HouseholderVector R,
			ComplexMatrix a, int rowLow, int rowHigh, int colLow, int col_high) throws MatrixException
		{
		if (colLow > col_high)
			return a;

		HouseholderVector H = new HouseholderVector(col_high - colLow + 1);

		return applyHouseholderLeft(R, a, rowLow, rowHigh, colLow, col_high, H);
		}
	
	/**
	 * Apply the Householder transformation R from the right to
	 * a[rowLow..rowHigh][colLow..colHigh], using H as work vector.
	 */
	public static ComplexMatrix applyHouseholderRight(ComplexMatrix a, HouseholderVector R, int rowLow, int rowHigh, int colLow, int colHigh, HouseholderVector H) throws MatrixException
		{
		// Same guards as the left version, but here R must cover the columns and H the rows.
		if (rowHigh < rowLow || colHigh < colLow)
			return a;
		else if(colHigh-colLow+1 > R.length)
			throw new MatrixException("Householder vector too short.");
		else if(rowHigh-rowLow+1 > H.length)
			throw new MatrixException("Work vector too short.");
				
		int i, j;
		a.modified = true;
		int lRowLow, lRowHigh, lColLow, lColHigh;
		lRowLow = rowLow - a.origin;
		lRowHigh = rowHigh - a.origin;
		lColLow = colLow - a.origin;
		lColHigh = colHigh - a.origin;
		// H[i] = Σ a[i][j]·R[j], the block times R, with each slot cleared before it is summed.
		for (i = lRowLow; i <= lRowHigh; i++)
			{
			H.setParts(i - lRowLow, 0,0);
			for (j = lColLow; j <= lColHigh; j++)
				{
				H.re[ i-lRowLow ] = H.re[ i-lRowLow ] + a.re[i][j]
						* R.re[ j-lColLow ] - a.im[i][j] * R.im[ j-lColLow ];
				H.im[ i-lRowLow ] = H.im[ i-lRowLow ] + a.re[i][j]
						* R.im[ j-lColLow ] + a.im[i][j] * R.re[ j-lColLow ];
				}
			}
		// Subtracts H[i]·conj(R[j]), leaving a = a·(I - R·R^H).
		for (i = lRowLow; i <= lRowHigh; i++)
			{
			for (j = lColLow; j <= lColHigh; j++)
				{
				a.re[i][j] = a.re[i][j] - H.re[ i-lRowLow ] * R.re[ j-lColLow ]
						- H.im[ i-lRowLow ] * R.im[ j-lColLow ];
				a.im[i][j] = a.im[i][j] + H.re[ i-lRowLow ] * R.im[ j-lColLow ]
						- H.im[ i-lRowLow ] * R.re[ j-lColLow ];
				}
			}
		
		return a;
		}
	
	public static ComplexMatrix invert(ComplexMatrix A) throws MatrixException
		{
		if (A.rows != A.cols)
			throw new MatrixException("Cannot compute the inverse of a rectangular matrix.");
		
		ComplexMatrix i = MatrixInverter.identity(A.rows);
		return MatrixInverter.solve(A, i);
		}
	
	/**
	 * Combine two blocks of data vertically.
	 */
	public static ComplexMatrix joinBlocks(ComplexMatrix A, ComplexMatrix B) throws MatrixException
		{
		// A 2x1 grid of blocks: A on top, B below.
		ComplexMatrix[][] blk = new ComplexMatrix[2][1];
		blk[0][0] = A;
		blk[1][0] = B;
		
		int br = blk.length;
		int bc = blk[0].length;
		
		// Check dimensional consistency.
		int cc = 0;
		int rr = 0;
		int c, r;
		// Blocks in one grid column must share a width. For example, 2x3 over 1x3 gives a 3x3
		// result, while 2x3 over 2x4 throws.
		for (c = 0; c < bc; c++)
			{
			int cb = blk[0][c].cols;
			for (r = 1; r < br; r++)
				if (blk[r][c].cols != cb)
					throw new MatrixException("Blocks do not conform");
			cc = cc + cb;
			}
		
		for (r = 0; r < br; r++)
			{
			int rb = blk[r][0].rows;
			for (c = 1; c < bc; c++)
				if (blk[r][c].rows != rb)
					throw new MatrixException("Blocks do not conform");
			rr = rr + rb;
			}
		
		ComplexMatrix cat = new ComplexMatrix(rr, cc);
		
		// Copy the values into the destination matrix
		int rOffset = 0;
		int cOffset;
		int rl, rh, cl, ch;
		int i, j;
		
		// Each block is copied at its row offset, which then moves down by that block's height.
		for(r = 0; r < br; r++)
			{
			cOffset = 0;
			
			for(c = 0; c < bc; c++)
				{
				ComplexMatrix Z = blk[r][c];
				
				rl = rOffset; 
				rh = rl + Z.rows;
				
				for(i = rl; i < rh; i++)
					{
					cl = cOffset;
					ch = cl + Z.cols;
					
					for( j = cl; j < ch; j++)
						{
						cat.re[i][j] = Z.re[i-rl][j-cl];
						cat.im[i][j] = Z.im[i-rl][j-cl];						
						}
					}
				
				cOffset = cOffset + Z.cols;
				}
			
			rOffset = rOffset + blk[r][0].rows;
			}
		
		return cat;		
		}
	
	/**
	 * Compute the Euclidean (Frobenius) norm of a submatrix, scaled by its
	 * largest entry to avoid overflow/underflow.
	 */
	public static double submatrixNorm(ComplexMatrix A, int rl, int rh, int cl, int ch)
		{

		int i;
		int j;
		double s;

		// Adjust the indices for the origin

		rl = rl - A.origin;
		rh = rh - A.origin;
		cl = cl - A.origin;
		ch = ch - A.origin;

		double y, r = 0.0;
		for (i = rl; i <= rh; i++)
			{
			for (j = cl; j <= ch; j++)
				{
				y = Math.abs(A.re[i][j]) + Math.abs(A.im[i][j]);
				r = Math.max(r, y);
				}
			}
		// An all-zero block returns before 1/s could divide by zero.
		if (r == 0)
			return 0.0;
		s = r;
		if (r < 1.0)
			s = s * 1.e+20;
		double t = 1.0 / s;

		// Now compute the norm
		r = 0.0;

		for (i = rl; i <= rh; i++)
			for (j = cl; j <= ch; j++)
				r = r + (t * A.re[i][j]) * (t * A.re[i][j]) + (t * A.im[i][j])
						* (t * A.im[i][j]);

		// Example for a single entry 3+4i: r = 7 and t = 1/7, so the sum is 25/49 and the result
		// is (5/7)·7 = 5.
		r = Math.sqrt(r) / t;
		return r;
		}
	
	/**
	 * Solve A*X = B with the pivoted LU factorization of A: after
	 * permuting the rows of B, solve L*Y = B and then U*X = Y.
	 */
	public static ComplexMatrix solve(ComplexMatrix A, ComplexMatrix B) throws MatrixException
		{
		A.validate();
		B.validate();
		
		int i,j;
		
		if (A.rowCount != A.colCount)
			throw new MatrixException("Rectangular matrix.");
		else if(A.rowCount != B.rowCount)
			throw new MatrixException("Inconsistent dimensions.");
		
		PivotPermutation p;
		
		// With caching on, A.prepare() runs and a missing pivotCache is filled, so later solves
		// with the same A reuse that factorization; otherwise A is factored on every call.
		if(MatrixSettings.cacheInverse)
			{
			A.prepare();
			if(A.pivotCache == null)
				A.pivotCache = new PivotPermutation(A);
			
			p = A.pivotCache;
			}
		else
			{
			p = new PivotPermutation(A);
			}
		
		ComplexMatrix X = new ComplexMatrix(B);
		if(p.permutation.length > X.rows)
			throw new MatrixException("Inconsistent array dimensions");
		
		X.modified = true;
		int P[] = p.permutation;
		int n = P.length;
		double d;
		// P is applied as a sequence of interchanges: row i swaps with row P[i] for increasing i.
		// Example: P = {2,1,2} turns rows (r0,r1,r2) into (r2,r1,r0).
		for(i = 0; i < n; i++)
			{
			for(j = 0; j < X.cols; j++)
				{
				d = X.re[i][j];
				X.re[i][j] = X.re[P[i]][j];
				X.re[P[i]][j] = d;
				d = X.im[i][j];
				X.im[i][j] = X.im[P[i]][j];
				X.im[P[i]][j] = d;
				}
			}
		
		int k;
		
		UpperTriangular U = p.upper;
		
		// forward substitution: L*Y = X
		LowerTriangular L = p.lower;
		Complex2 temp, w;
		temp = new Complex2();
		L.validate();
		X.validate();

		if (L.rowCount != L.colCount)
			throw new MatrixException("Rectangular matrix.");
		else if (L.rowCount != X.rowCount)
			throw new MatrixException("Inconsistent dimensions.");

		// Forward substitution fills Y row by row, and row i uses only rows k < i that are already
		// solved.
		ComplexMatrix Y = new ComplexMatrix(X);

		for (i = 0; i < L.rowCount; i++)
			{
			for (j = 0; j < X.colCount; j++)
				{
				for (k = 0; k < i; k++)
					{
					Y.re[i][j] = Y.re[i][j] - L.re[i][k] * Y.re[k][j] + L.im[i][k]
							* Y.im[k][j];
					Y.im[i][j] = Y.im[i][j] - L.im[i][k] * Y.re[k][j] - L.re[i][k]
							* Y.im[k][j];
					}
				// L's diagonal is divided by rather than taken as 1, so a zero entry throws.
				if (L.re[i][i] == 0.0 && L.im[i][i] == 0.0)
					throw new MatrixException("Zero diagonal in solving triangular system");

				w = L.getEntry(i, i);
				Y.setValue(i, j, temp.divide(Y.getEntry(i, j), w));
				}
			}
		// back substitution: U*X = Y
		UpperTriangular pU = U; 
		Complex2 temp2 = new Complex2();
		pU.validate();
		Y.validate();
		if (pU.rowCount != pU.colCount)
			throw new MatrixException("Rectangular matrix.");
		else if (pU.rowCount != Y.rowCount)
			throw new MatrixException("Inconsistent dimensions.");

		X = new ComplexMatrix(Y);

		// Back substitution runs from the bottom row, using rows k > i that are already solved in
		// X.
		for (i = pU.rowCount - 1; i >= 0; i--)
			{
			for (j = 0; j < Y.colCount; j++)
				{
				for (k = i + 1; k < pU.colCount; k++)
					{
					X.re[i][j] = X.re[i][j] - pU.re[i][k] * X.re[k][j] + pU.im[i][k]
							* X.im[k][j];
					X.im[i][j] = X.im[i][j] - pU.im[i][k] * X.re[k][j] - pU.re[i][k]
							* X.im[k][j];
					}
				if (pU.re[i][i] == 0.0 && pU.im[i][i] == 0.0)
					throw new MatrixException("Zero diagonal in solving riangular system");

				w = pU.getEntry(i, i);
				X.setValue(i, j, temp2.divide(X.getEntry(i, j), w));
				}
			}
		
		return X;
		}
	
	/**
	 * Matrix product A*B.
	 */
	private static ComplexMatrix multiply(ComplexMatrix A, ComplexMatrix B) throws MatrixException
		{
		// The i, k, j loop order adds each A[i][k]·B[k][j] into C[i][j].
		if (A.cols != B.rows)
			throw new MatrixException("Unconformity in product");
			
		ComplexMatrix C = new ComplexMatrix(A.rows,B.cols);
		int i,j,k;
		for(i = 0; i < A.rows; i++)
			for(k = 0; k < A.cols; k++)
				for(j = 0; j < B.cols; j++)
					{
					C.re[i][j] = C.re[i][j] + A.re[i][k]*B.re[k][j] - A.im[i][k]*B.im[k][j];
					C.im[i][j] = C.im[i][j] + A.im[i][k]*B.re[k][j] + A.re[i][k]*B.im[k][j];
					}
		
		return C;
		}
	}
