/*
 * Fits a conic through five closely spaced samples of the trace and writes it into a ComplexPoint
 * output instead of tracing a curve step by step.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexPoint;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Construction;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicCurve;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Locus traced as a conic.
 */
public class LocusConic extends Locus implements Definable
{
	ConicCurve conicMatrix;
	Vec p0 = new Vec(0, 0, 0);
	Vec p1 = new Vec(0, 0, 0);
	Vec p2 = new Vec(0, 0, 0);
	Vec p3 = new Vec(0, 0, 0);
	Vec p4 = new Vec(0, 0, 0);
	Vec p5 = new Vec(0, 0, 0);
	Vec p6 = new Vec(0, 0, 0);

	Complex complexA = new Complex();
	Complex complexB = new Complex();
	ConicCurve matrixB = new ConicCurve();
	Vec vecL = new Vec(0, 0, 0);
	Vec vecM = new Vec(0, 0, 0);
	
	ConicCurve matrixN = new ConicCurve();
	Vec vecO = new Vec(0, 0, 0);
	Vec vecP = new Vec(0, 0, 0);


	@Override
	public void recompute()
	{
		if (!Construction.sweeping)
		{
			initParameters();

			Construction.sweeping = true;
			// Samples at progress 0, 0.01, 0.02, 0.03 and 0.04; endSweep then puts the base back.
			sweepTo(p0);
			moveTo(0.01, p1);
			moveTo(0.01, p2);
			moveTo(0.01, p3);
			moveTo(0.01, p4);
			endSweep();
			Construction.sweeping = false;

			// Five sampled points of the curve; the conic through them is
			// combined from two line pairs through the first four points.
			vecP.cross( p1, p2);
			vecO.cross( p0, p3);
			matrixN.fromLines( vecP, vecO).symmetrize().scale( 4.0);
			vecL.cross( p0, p1);
			vecM.cross( p2, p3);
			matrixB.fromLines( vecL, vecM).symmetrize().scale( 4.0);
			
			// The combination is chosen so that it passes through the fifth point.
			p6.assign( p4);
			// With a = -p4·B·p4 and b = p4·N·p4, p4·(aN + bB)·p4 = -b·a' + a'·b = 0 where a' =
			// p4·B·p4, so the mix passes through p4 and, lying in the pencil of both line pairs,
			// through p0 to p3.
			p6.apply( matrixB);
			complexA.dot( p4, p6);
	
			complexA.negate();
	
			p5.assign( p4);
			p5.apply( matrixN);
			complexB.dot( p4, p5);
			matrixN.multiply(complexA);
			matrixB.multiply(complexB);
			matrixN.add(matrixB);
			matrixN.normalize();
			
			conicMatrix.assign( matrixN);
			// For a traced line the samples are lines, so the matrix is a conic in line
			// coordinates; its adjoint gives the point conic.
			if (secondPoint instanceof LineElement)
				conicMatrix.adjoint( matrixN);
			conicMatrix.symmetrize();
		}
	}

	@Override
	public PGElement[] createElements(Dispatcher kernel)
	{
		outputs = new PGElement[] { new ComplexPoint(kernel) };
		outputs[0].algorithm = this;
		outputs[0].generated = true;
		// Aliases the output's matrix, so recompute writes straight into the output.
		conicMatrix = ((ComplexPoint)outputs[0]).matrix;
		return outputs;
	}
}
