/*
 * This class animates a vector field in a Euclidean view as short particle trails laid on a grid,
 * one particle per cell of size cellSize. Each particle keeps frameCount past offsets in a ring
 * buffer, plus a lifetime. rebuild reseeds the grid when the cell size or view rectangle changes,
 * or when the colors change while no color source is used, and then pre-steps nine frames. Each
 * paint moves every particle by the projected field velocity, draws its trail faded by age, and
 * respawns particles that reach maxAge. Field lookups run between projection.begin and
 * projection.end.
 */
package de.telnetec.ports;

import app.ui.ColorUtil;

import de.telnetec.geometry.formula.FormulaList;
import de.telnetec.geometry.formula.FormulaVariable;
import de.telnetec.math.Vec;
import de.telnetec.math.Vector2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;

public final class RippleRenderer {

	/**
	 * When false, the next rebuild reallocates and reseeds everything.
	 */
	private boolean built = false;
	/**
	 * This is the ring-buffer slot holding each particle's current offset; it stays in
	 * 0..frameCount-1.
	 */
	private int frame = 0;
	// number of stored positions per particle, used as a ring buffer for the trail
	private int frameCount = 6;
	private Color fromColor;
	private Color toColor;
	private double cellSize;
	private double anchorX;
	private double anchorY;
	private double width;
	private double height;
	private int rows;
	private int cols;
	/**
	 * Lifetimes start at a random 0..14, and a particle respawns when its lifetime reaches 15.
	 */
	private double maxAge = 15;
	private int[][] lifetimes; 
	private Color[] startColors;
	private Color[] endColors;
	// per grid cell: offsets of the particle for each frame of the ring buffer
	private double[][][] offsetX;
	private double[][][] offsetY;

	private void rebuild(FlowSettings settings, double anchorX, double width,
			double anchorY, double height, ViewPort port, ProjectionContext projection) {
		boolean needsBuild = false;
		// Any change of cell size or view rectangle forces a rebuild.
		if (settings.cellSize != cellSize
				|| anchorY != this.anchorY || width != this.width
				|| anchorX != this.anchorX || height != this.height) {
			needsBuild = true;
		} else if (!settings.useColorSource) {
			if (!fromColor.equals(settings.startcolor))
				needsBuild = true;
			else if (!toColor.equals(settings.endcolor))
				needsBuild = true;
		}

		if (needsBuild) {
			built = false;
		}

		if (!built) {
			fromColor = settings.startcolor;
			toColor = settings.endcolor;
			cellSize = settings.cellSize;
			this.anchorY = anchorY;
			this.width = width;
			this.anchorX = anchorX;
			this.height = height;

			// Example: width 800 and cellSize 20 give 40 + 3 = 43 columns.
			cols = (int) (width / cellSize) + 3;
			rows = (int) (height / cellSize) + 3;
			offsetX = new double[cols][rows][frameCount];
			offsetY = new double[cols][rows][frameCount];
			lifetimes = new int[cols][rows];

			built = true;
			frame = 0;
			Vec vec = new Vec(0,0,0);
			projection.begin();
			
			for (int i = 0; i < cols; i++) {
				for (int j = 0; j < rows; j++) {
					// Starting offsets lie in (-spread/2, 0], e.g. -5..0 for spread 10. Random
					// lifetimes keep the particles from all respawning on the same frame.
					offsetX[i][j][0] = (settings.spread * (Math.random() * -.5));
					offsetY[i][j][0] = (settings.spread * (Math.random() * -.5));
					lifetimes[i][j] = (int) (Math.random() * maxAge);
				}
			}
			projection.end();
			startColors = new Color[55];
			endColors = new Color[55];

			for (int i = 0; i < 50; i++) {
				startColors[i] = ColorUtil.blendWith(settings.startcolor,
						port.background.color, i / 50.0);
				endColors[i] = ColorUtil.blendWith(settings.endcolor,
						port.background.color, i / 50.0);
			}
	
			// advance the particles a few steps so that the first paint already shows trails
			for (int i = 1; i < 10; i++) {
				if (port instanceof EuclideanPort) {
					Vec vec2 = new Vec(0,0,0);
					projection.begin();
					// The slot index wraps; with frameCount 6, frame 5 is followed by slot 0.
					int nextFrame =  frame + 1;
					if (nextFrame == frameCount) {
						nextFrame = 0;
					}
					for (int j = 0; j < cols; j++) {
						for (int k = 0; k < rows; k++) {
							// The particle's screen point is its cell origin (j*cellSize,
							// k*cellSize) plus its offset, truncated to int. It is unmapped to
							// model coordinates before the field is projected there.
							port.unmapCoordinates(
									(int) (offsetX[j][k][frame] + 0 + j*cellSize),
									(int) (offsetY[j][k][frame] + 0 + k*cellSize), vec2);
							Vector2 velocity = projection.project(vec2);
							double vx = velocity.x;
							// The y component is negated before it moves the screen offsets.
							double vy = -velocity.y;
		
							// An undefined field gives NaN, which becomes zero, so the particle
							// stays put instead of turning its offsets into NaN.
							if (Double.isNaN(vx)) vx=0;
							if (Double.isNaN(vy)) vy=0;
		
							vx *= settings.speed*10;
							vy *= settings.speed*10;
							// The step is clamped to maxStep. Example: velocity (3, 4) at speed 1
							// becomes (30, 40), length 50; with maxStep 5 it becomes (3, 4).
							double len = Math.sqrt(vx * vx + vy * vy);
							if (len > settings.maxStep) {
								vx = vx / len * settings.maxStep;
								vy = vy / len * settings.maxStep;
							}
		
							double ox = offsetX[j][k][frame];
							double oy = offsetY[j][k][frame];
		
							ox += (vx * settings.timeStep * 3);
							oy += (vy * settings.timeStep * 3);
		
							offsetX[j][k][nextFrame] = ox;
							offsetY[j][k][nextFrame] = oy;
		
							// On respawn the particle gets a new random offset and is walked
							// backwards along the field.
							lifetimes[j][k]++;
							if (lifetimes[j][k] >= maxAge) {
								lifetimes[j][k] = 0;
								offsetX[j][k][nextFrame] = 
									(settings.spread * (Math.random() * -.5));
								offsetY[j][k][nextFrame] = (settings.spread * (Math
										.random() * -.5));
		
								// move the respawned particle backwards along the field
								for (int l = 0; l < maxAge / 2; l++) {
									port.unmapCoordinates(
											(int) (offsetX[j][k][nextFrame] + 0 + j*cellSize),
											(int) (offsetY[j][k][nextFrame] + 0 + k*cellSize), vec2);
									Vector2 velocity3 = projection.project(vec2);
									double vx2 = velocity3.x;
									double vy2 = -velocity3.y;
									if (Double.isNaN(vx2))
										vx2 = 0;
									if (Double.isNaN(vy2))
										vy2 = 0;
									
									vx2 *= (settings.speed*10);
									vy2 *= (settings.speed*10);
									double len2 = Math.sqrt(vx2 * vx2 + vy2
											* vy2);
									if (len2 > settings.maxStep) {
										vx2 = vx2 / len2 * settings.maxStep;
										vy2 = vy2 / len2 * settings.maxStep;
									}
									offsetX[j][k][nextFrame] -= (vx2
											* settings.timeStep * 3);
									offsetY[j][k][nextFrame] -= (vy2
											* settings.timeStep * 3);
									for (int b = 1; b < frameCount; b++) {
										// Writing slot (nextFrame + l) mod frameCount on each
										// backward step overwrites the old trail. As a result, no
										// segment joins the dead particle's last position to its
										// new one.
										offsetX[j][k][(nextFrame + l) % frameCount] = 
											offsetX[j][k][nextFrame];
										offsetY[j][k][(nextFrame + l) % frameCount] = 
											offsetY[j][k][nextFrame];
									}
								}
							}
					
						}
					}
					frame = nextFrame;
					projection.end();
				}
			}


		}

	}

	/**
	 * The value is 0 at 0 and at 1 and peaks at 1 for x = 0.5; e.g. 0.25 gives 0.75. It fades a
	 * particle in and out over its lifetime.
	 */
	private static double parabola(double x) {
		return 4 * x * (1 - x);
	}

	public final void paint(ProjectionContext projection,java.awt.Graphics g, FlowSettings settings, ViewPort port) {
		if (port instanceof EuclideanPort) {
			if (settings.useColorSource && settings.colorSource != null) {
				ArrayList t = new ArrayList();
				settings.colorSource.collectVariables(t);

				java.util.Iterator iterator = t.iterator();

				while (iterator.hasNext()) {
					FormulaVariable formulaPart = (FormulaVariable) iterator.next();
					if (formulaPart.getName().equals("#"))
						break;
				}
			}

			// The view is passed with anchor (0, 0) and its current size, so any resize reseeds
			// the grid.
			rebuild(settings, 0, port.getWidth(), 0, port.getHeight(), port, projection);
			
			Vec vec = new Vec(0,0,0);
			projection.begin();
			int nextFrame = frame + 1;
			if (nextFrame == frameCount) 
				nextFrame = 0;
			for (int i = 0; i < cols; i++) {
				for (int j = 0; j < rows; j++) {
					port.unmapCoordinates(
							(int) (offsetX[i][j][frame] + 0 + i*cellSize),
							(int) (offsetY[i][j][frame] + 0 + j*cellSize), vec);
					Vector2 velocity = projection.project(vec);
					double vx = velocity.x;
					double vy = -velocity.y;

					if (Double.isNaN(vx)) vx=0;
					if (Double.isNaN(vy)) vy=0;

					vx *= settings.speed*10;
					vy *= settings.speed*10;
					double len = Math.sqrt(vx * vx + vy * vy);
					if (len > settings.maxStep) {
						vx = vx / len * settings.maxStep;
						vy = vy / len * settings.maxStep;
					}

					double ox = offsetX[i][j][frame];
					double oy = offsetY[i][j][frame];

					ox += (vx * settings.timeStep * 3);
					oy += (vy * settings.timeStep * 3);

					offsetX[i][j][nextFrame] = ox;
					offsetY[i][j][nextFrame] = oy;

					// This draws frameCount-1 segments, each joining slot (nextFrame+k) to slot
					// (nextFrame+k+1) mod frameCount; adding frameCount keeps the indices
					// nonnegative. Example with frameCount 6 and nextFrame 2: k=5 joins slots 1
					// and 2, the newest step, and k=1 joins slots 3 and 4, the oldest.
					for (int k = frameCount - 1; k > 0; k--) {
						g.setColor(ColorUtil.blendWith(settings.startcolor,
								port.background.color, parabola((double)lifetimes[i][j]/maxAge)*(double)k / frameCount));
						if (settings.useColorSource) {
							Color color;
							// With a color source, the color formula at the normalized particle
							// point replaces startcolor, but only where that formula is not null.
							vec.normalize();
							FormulaList colorFormula = projection.colorAt(vec); 
							if ((colorFormula) != null) {
								color = ColorUtil.colorOf(colorFormula);
								g.setColor(ColorUtil.blendWith(color,
										port.background.color, parabola((double)lifetimes[i][j]/maxAge)*(double)k / frameCount));
							}
						}
						g.drawLine((int) (offsetX[i][j][(nextFrame + frameCount + k)
								% frameCount]
								+ 0 + i*cellSize),
								(int) (offsetY[i][j][(nextFrame + frameCount + k)
										% frameCount]
										+ 0 + j*cellSize),
								(int) (offsetX[i][j][(nextFrame + frameCount + 1 + k)
										% frameCount]
										+ 0 + i*cellSize),
								(int) (offsetY[i][j][(nextFrame + frameCount + 1 + k)
										% frameCount]
										+ 0 + j*cellSize));

					}

					// Aging and respawning work as in rebuild's pre-steps.
					lifetimes[i][j]++;
					if (lifetimes[i][j] >= maxAge) {
						lifetimes[i][j] = 0;
						offsetX[i][j][nextFrame] = 
							(settings.spread * (Math.random() * -.5));
						offsetY[i][j][nextFrame] = (settings.spread * (Math
								.random() * -.5));

						for (int k = 0; k < maxAge / 2; k++) {
							port.unmapCoordinates(
									(int) (offsetX[i][j][nextFrame] + 0 + i*cellSize),
									(int) (offsetY[i][j][nextFrame] + 0 + j*cellSize), vec);
							Vector2 velocity3 = projection.project(vec);
							double vx2 = velocity3.x;
							double vy2 = -velocity3.y;
							if (Double.isNaN(vx2))
								vx2 = 0;
							if (Double.isNaN(vy2))
								vy2 = 0;
							
							vx2 *= (settings.speed*10);
							vy2 *= (settings.speed*10);
							double len2 = Math.sqrt(vx2 * vx2 + vy2
									* vy2);
							if (len2 > settings.maxStep) {
								vx2 = vx2 / len2 * settings.maxStep;
								vy2 = vy2 / len2 * settings.maxStep;
							}
							offsetX[i][j][nextFrame] -= (vx2 * settings.timeStep * 3);
							offsetY[i][j][nextFrame] -= (vy2 * settings.timeStep * 3);
							for (int b = 1; b < frameCount; b++) {
								offsetX[i][j][(nextFrame + k) % frameCount] = 
									offsetX[i][j][nextFrame];
								offsetY[i][j][(nextFrame + k) % frameCount] = 
									offsetY[i][j][nextFrame];
							}
						}
					}

				}
			}
			// Advancing the frame makes the next paint start from the offsets just written.
			frame = nextFrame;
			projection.end();
		}
	}
}
