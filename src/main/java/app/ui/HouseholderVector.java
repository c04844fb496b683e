package app.ui;

/**
 * A complex vector for the Householder routines of MatrixInverter: the reflection I - v v* of a
 * vector v with |v|^2 = 2, or a work vector.
 */
public final class HouseholderVector
	{
	public double[] re;
	public double[] im;
	public int length;

	public HouseholderVector(int n)
		{
		re = new double[n];
		im = new double[n];
		length = n;
		}

	public Complex2 get(int i)
		{
		return new Complex2(re[i], im[i]);
		}

	public void setParts(int i, double real, double imag)
		{
		re[i] = real;
		im[i] = imag;
		}
	

	/** v[i] = v[i] * z */
	public void scale(int i, Complex2 z)
		{
		double r = re[i] * z.re - im[i] * z.im;
		double m = re[i] * z.im + im[i] * z.re;
		re[i] = r;
		im[i] = m;
		}
	}
