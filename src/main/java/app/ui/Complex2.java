package app.ui;

/**
 * A mutable complex number for the complex matrix routines. The operations store their result in
 * this object and return it, so a chain of them needs no new objects.
 */
public final class Complex2
	{
	public static final Complex2 ONE = new Complex2(1, 0);

	public double re;
	public double im;

	public Complex2()
		{
		}

	public Complex2(double re, double im)
		{
		this.re = re;
		this.im = im;
		}

	/** the absolute value |z|, without overflow for large parts */
	public static double abs(Complex2 z)
		{
		return Math.hypot(z.re, z.im);
		}

	/** this = z */
	public Complex2 set(Complex2 z)
		{
		re = z.re;
		im = z.im;
		return this;
		}

	/** this = a - b */
	public Complex2 subtract(Complex2 a, Complex2 b)
		{
		re = a.re - b.re;
		im = a.im - b.im;
		return this;
		}

	/** this = a * b */
	public Complex2 multiply(Complex2 a, Complex2 b)
		{
		double r = a.re * b.re - a.im * b.im;
		double i = a.re * b.im + a.im * b.re;
		re = r;
		im = i;
		return this;
		}

	/** this = this * conj(z) */
	public Complex2 timesConj(Complex2 z)
		{
		double r = re * z.re + im * z.im;
		double i = im * z.re - re * z.im;
		re = r;
		im = i;
		return this;
		}

	/**
	 * this = a / b, scaled by the larger part of b so that no intermediate overflows. Division by
	 * zero gives infinite or NaN parts.
	 */
	public Complex2 divide(Complex2 a, Complex2 b)
		{
		double r, i;
		if (Math.abs(b.re) >= Math.abs(b.im))
			{
			double q = b.im / b.re;
			double d = b.re + b.im * q;
			r = (a.re + a.im * q) / d;
			i = (a.im - a.re * q) / d;
			}
		else
			{
			double q = b.re / b.im;
			double d = b.re * q + b.im;
			r = (a.re * q + a.im) / d;
			i = (a.im * q - a.re) / d;
			}
		re = r;
		im = i;
		return this;
		}

	/** this = a / d for a real d */
	public Complex2 divideByReal(Complex2 a, double d)
		{
		re = a.re / d;
		im = a.im / d;
		return this;
		}

	public String toString()
		{
		return re + (im < 0 ? " - " + (-im) : " + " + im) + "i";
		}
	}
