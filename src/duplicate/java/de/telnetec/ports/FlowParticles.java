/*
 * Animates a field of short flow strokes over a Euclidean viewport, where each grid cell carries a
 * particle whose stroke points along the vector proj.evaluate returns at the particle's world
 * position. paint first calls configure. configure rebuilds the grid, the random offsets and ages
 * and the two colour ramps only when the cell size, the colours or the bounds change, and keeps
 * them otherwise. Each paint call then draws, moves and ages every particle, so the animation
 * advances one step per repaint, and particles that reach age 50 are respawned.
 */
package de.telnetec.ports;

import app.replay.ColorUtil;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

public class FlowParticles{
	
	double[][] offsetX, offsetY;
	int[][] ages;
	int counter = 0;
	
	boolean initialized = false;
	double cellSize, minY, maxY, minX, maxX;
	int cols, rows;
	Color[] frontColors, backColors;
	
	Color frontColor, backColor;
	
	private void configure(FlowStyle prop, double mix, double max, double miy, double may, ViewPort port) {
		if (prop.cellSize != cellSize || mix != minX || max != maxX || miy != minY || may != maxY
				|| !frontColor.equals(prop.frontColor) || !backColor.equals(prop.backColor))
			initialized = false;
		
		if (initialized)
			return;
		else {
			frontColor = prop.frontColor;
			backColor = prop.backColor;
			
			
			cellSize = prop.cellSize;
			
			minX = mix;
			maxX = max;
			minY = miy;
			maxY = may;
			
			// Three cells are added beyond the covered span so strokes also start past the right
			// and bottom edges; for example, width 400 with cellSize 20 gives 20 + 3 = 23 columns.
			cols = (int)((maxX-minX)/cellSize) + 3;
			rows = (int)((maxY-minY)/cellSize) + 3;
			
			offsetX = new double[cols][rows];
			offsetY = new double[cols][rows];
			ages = new int[cols][rows];
			initialized = true;
			
			
			for (int i=0; i<cols; i++) {
				for (int j=0; j<rows; j++) {
					// Start offsets lie between -jitter/2 and 0, and start ages are spread over
					// 0..49 so the particles do not all respawn on the same frame.
					offsetX[i][j] = prop.jitter*(Math.random()*-.5);
					offsetY[i][j] = prop.jitter*(Math.random()*-.5);
					ages[i][j] = (int)(Math.random()*50);
				}
			}
			
			// Only indices 0..49 are filled, which matches the age range. The blend factor
			// parabola(i/50) rises from 0 at age 0 to 1 at age 25 and falls back toward 0; for
			// example, age 10 gives 0.2 * 0.8 * 4 = 0.64.
			frontColors = new Color[55];
			backColors = new Color[55];
			for (int i=0; i<50; i++) {			
				frontColors[i] = ColorUtil.blend(prop.frontColor, port.colors.background, parabola(i/50.0));
				backColors[i] = ColorUtil.blend(prop.backColor, port.colors.background, parabola(i/50.0));
			}		
		}		
	}
	
	double parabola(double x) {
		return x*(1-x)*4.0;
	}
	
	public void paint(projector proj, Graphics g, FlowStyle prop, ViewPort port) {
		
		// Other kinds of viewport draw nothing.
		if (port instanceof EuclideanPort) {
			
			int miX = 0;
			int maX = port.getWidth();
			int miY = 0;
			
			configure(prop, miX, maX, miY, port.getHeight(), port);
			
			Vec v1 = new Vec(0,0,0);
			
			proj.begin();
			
			for (int i=0; i<cols; i++) {
				for (int j=0; j<rows; j++) {
					int dX  = (int)(offsetX[i][j] + miX + i*cellSize);
					int dY = (int)(offsetY[i][j] + miY + j*cellSize);
					
					port.screenToWorld(dX, dY, v1);
					
					de.telnetec.math.Vec2 p1 = proj.evaluate(v1);
					double x1 = p1.x();
					double y1 = -p1.y();
					
					double dx1 = x1*(prop.strength*10);
					double dy1 = y1*(prop.strength*10);
					
					double len = Math.sqrt(dx1*dx1 + dy1*dy1);
					
					// A stroke longer than maxLength is scaled down to that length and keeps its
					// direction; for example, (30, 40) with maxLength 25 becomes (15, 20).
					if (len > prop.maxLength){
						dx1 = (dx1/len)*prop.maxLength;
						dy1 = (dy1/len)*prop.maxLength;
					}
					
					
					
					g.setColor(frontColors[ages[i][j]]);
					g.drawLine(dX, dY, dX + (int)dx1, dY + (int)dy1);	
					
					g.setColor(backColors[ages[i][j]]);
					g.drawLine(dX, dY, dX - (int)dx1, dY - (int)dy1);
					
					
					ages[i][j]++;
					offsetX[i][j] += dx1*prop.speed;
					offsetY[i][j] += dy1*prop.speed;
					
					// On respawn the particle gets fresh offsets and then walks 20 steps against
					// the flow, so it restarts upstream of its cell and drifts back through it
					// during its next life.
					if (ages[i][j] >= 50){
						ages[i][j] = 0;
						offsetX[i][j] = prop.jitter*(Math.random()*-.5);
						offsetY[i][j]= prop.jitter*(Math.random()*-.5);
						
						
						for (int k=0; k<20; k++) {
							
							port.screenToWorld((int)(offsetX[i][j] + miX + i*cellSize),
									(int)(offsetY[i][j] + miY + j*cellSize), v1);
							
							de.telnetec.math.Vec2 p2 = proj.evaluate(v1);
							double x2 = p2.x();
							double y2 = -p2.y();
							
							double dx2 = x2*(prop.strength*10);
							double dy2 = y2*(prop.strength*10);
							
							double len2 = Math.sqrt(dx2*dx2 + dy2*dy2);
							
							if (len2 > prop.maxLength){
								dx2 = (dx2/len2)*prop.maxLength;
								dy2 = (dy2/len2)*prop.maxLength;
							}
							
							offsetX[i][j] -= dx2*prop.speed;
							offsetY[i][j] -= dy2*prop.speed;
						}
						
						
					}
					
					
				}
			}
			
			
			
			proj.end();
		}
		
		
		
		
	}
	
	
}
