package app.ui;

/**
 * The diagonal of an upper triangular factor. For the triangular (Schur) form of a matrix that
 * EigenSolver computes, these are the eigenvalues of the matrix.
 */
public final class UpperFactor
	{
	public double[] re;
	public double[] im;
	public int length;

	public UpperFactor(ComplexMatrix T)
		{
		T.validate();
		length = Math.min(T.rows, T.cols);
		re = new double[length];
		im = new double[length];
		for (int i = 0; i < length; i++)
			{
			re[i] = T.re[i][i];
			im[i] = T.im[i][i];
			}
		}

	public Complex2 get(int i)
		{
		return new Complex2(re[i], im[i]);
		}
	}
