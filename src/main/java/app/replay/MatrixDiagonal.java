package app.replay;

import app.ui.ComplexMatrix;
import app.ui.MatrixException;
import de.telnetec.math.Complex;

/**
 * Class representing a diagonal of a complex matrix.
 */
public class MatrixDiagonal {
	
	/**
	 * size holds the diagonal length; offset is the index base copied from MatrixIndexing.
	 */
	protected int size;
	protected int offset;
	protected double[] values;	
	protected double[] valuesImag;	

	/** Number of elements on the diagonal. */
	public int length;

	/** Diagonal index of first element. */
	public int firstIndex;

	/** Diagonal index of last element. */
	public int lastIndex;

	/**
	 * Creates a new object which represents the diagonal with the specified
	 * index.
	 * 
	 * @param matrix
	 *           The matrix from which the diagonal shall be extracted.
	 * @param index
	 *           Index of the extracted diagonal.
	 *
	 * @exception MatrixException
	 *              Thrown if the diagonal index is out of range.
	 */
	public MatrixDiagonal(ComplexMatrix matrix, int index) throws MatrixException {
		MatrixIndexing.baseUsed = true;
		// Public indices are shifted by this base. With base 1, firstIndex is 1 and getElement(1)
		// reads values[0].
		offset =MatrixIndexing.base;
		if (index >= 0)	{
			if (index >= matrix.columns) 
				throw new MatrixException("Diagonal out of range.");
			// A non-negative index selects a superdiagonal, with element i at row i, column
			// i+index. A 3x5 matrix with index 2 gives min(3, 3) = 3 elements.
			size = Math.min(matrix.rows, matrix.columns-index);
			values = new double[size];
			valuesImag = new double[size];
			for (int i=0;i<size;i++) {
				values[i] = matrix.re[i][i+index];
				valuesImag[i] = matrix.im[i][i+index];
			}
		}
		else {
			// A negative index selects a subdiagonal, with element i at row i+index, column i. A
			// 5x3 matrix with index -1 gives min(4, 3) = 3 elements.
			index = -index;
			if (index >= matrix.rows) 
				throw new MatrixException("Diagonal out of range.");
			size = Math.min(matrix.rows-index, matrix.columns);
			values = new double[size];
			valuesImag = new double[size];
			for (int i=0;i<size;i++) {
				values[i] = matrix.re[i+index][i];
				valuesImag[i] = matrix.im[i+index][i];
			}
		}
		update();
	}
	
	/**
	 * Creates a new object which represents the main diagonal of the specified
	 * matrix.
	 * 
	 * @param matrix
	 *           The matrix from which the diagonal shall be extracted.
	 *
	 * @exception MatrixException
	 *              Thrown if the diagonal index is out of range.
	 */
	public MatrixDiagonal(ComplexMatrix matrix) throws MatrixException {
		this(matrix, 0);
	}

	/**
	 * Updates the internal data structures. Use this method if you have directly
	 * changed the values in the array.
	 */
	public void update() {
		// lastIndex = base + length - 1, so both ends are inclusive.
		firstIndex = offset;
		lastIndex = firstIndex + size - 1;
		length = size;
	}

	/**
	 * Returns a Complex representing the matrix element with the specified
	 * index.
	 * 
     * @param position
	 *                 Index of the element. Must have 
	 *                 <code>firstIndex <= index <= lastIndex</code>.
	 */
	public Complex getElement(int position) {
		// The only bounds check is the array's own.
		return new Complex (values[position-firstIndex], valuesImag[position-firstIndex]);
	}

}
