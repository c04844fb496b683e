/*
 * Drag handler that moves the element hit by Move through the Free transform. A press selects the
 * element, creates the MoveMode undo record and switches the draw mode to dragging. Each drag
 * reapplies the transform and, if a communicator exists, logs the position. A release restores the
 * normal draw mode, ends the move and records the MoveMode. The calls must come in the order
 * press, drag, release, because the undo record is created in mousePressed.
 */
package de.telnetec.modes;

import de.telnetec.comm.Communicator;

import de.telnetec.algorithms.Free;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

        class MoveDragListener implements ModeInputHandler {
            /**
             * The last pointer position seen while the element manager was not frozen; it is the
             * start point for interpolation once it becomes frozen.
             */
            private Vec start = new Vec(0, 0, 0);

            private Vec end = new Vec(0, 0, 0);

            /**
             * True once a frozen drag has been interpolated, so the interpolation runs only once
             * per frozen stretch.
             */
            private boolean moved;

            private Move move;

            Dispatcher scene;

            private MoveMode dragger;

            private Free transform;

            public MoveDragListener(Move move, Dispatcher scene, Free transform) {
                this.move = move;
                this.scene = scene;
                this.transform = transform;
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }

            public void mousePressed(Vec pos, ViewPort view, Point p) {
   
               start.set(0.0,0.0,0.0);
               moved = false;
      
               final PGElement e = move.getHitElement();
               // The undo record wraps the removal action and the hit element; it is filled in and
               // recorded on release.
               RemoveElementAction toBeRemoved = new RemoveElementAction(this, e);
               dragger = new MoveMode(scene, toBeRemoved, move.getHitElement());
               scene.animation.selectedElement = e;
      
               scene.elementManager.select(move.getHitElement());
      
               scene.setCurrentElement(move.getHitElement());
      
               transform.apply(move.getHitElement(), pos);
      
               scene.drawMode.mode = DrawMode.DRAGGING;
               scene.setHandler(transform);
               scene.startAnimation(3);
               
               // The start point is tracked only while not frozen.
               if (!scene.elementManager.frozen) {
                  start.assign(pos);
               }
      
               // While an animation is running, it is advanced one step so the display follows the
               // pointer.
               if (scene.animation != null && !scene.animation.controller.isIdle())
                  scene.animation.step();
      
               Dispatcher.displayUpdater.repaint(view);
            }

            public void mouseDragged(Vec pos, ViewPort view, Point p) {
               transform.apply(move.getHitElement(), pos);
               scene.setHandler(transform);
               scene.startAnimation(3);
      
               // Each drag is logged as "move", the element name, and the real then imaginary x, y
               // and z parts of the position.
               Communicator log = scene.getCommunicator();
               if (log != null) {
                  log.append("move");
                  log.append(move.getHitElement().name);
                  log.append(Double.toString(pos.xRe));
                  log.append(Double.toString(pos.yRe));
                  log.append(Double.toString(pos.zRe));
                  log.append(Double.toString(pos.xIm));
                  log.append(Double.toString(pos.yIm));
                  log.append(Double.toString(pos.zIm));
               }
      
               // While not frozen, start follows the pointer. Once frozen, the first drag applies
               // the transform at points from start towards pos in increments of 0.1; later frozen
               // drags skip this until moved is cleared again.
               if (!scene.elementManager.frozen) {
                  moved = false;
                  start.assign(pos);
               } else {
                  if (!moved) {
                     // step from the start position towards the current one
                     for (double j = 0; j < 1; j += 0.1) {
                        end.interpolate(start, pos, j);
                        transform.apply(move.getHitElement(), end);
                        scene.setHandler(transform);
                     }
                  }
                  moved = true;
               }
               if (scene.animation != null && !scene.animation.controller.isIdle())
                  scene.animation.step();
      
               Dispatcher.displayUpdater.repaint(view);
            }

            public void mouseReleased(Vec pos, ViewPort view, Point p) {
               // The selected element is cleared before the final apply, ending the highlight of
               // the dragged element.
               scene.animation.selectedElement = null;
               transform.apply(move.getHitElement(), pos);
               scene.drawMode.mode = DrawMode.NORMAL;
               scene.setHandler(transform);
      
               scene.elementManager.endMove();
      
               // This runs after the last apply and endMove, so the final position is already
               // applied when the changes are recorded.
               dragger.recordChanges();
       
               scene.undoManager.record(dragger);
               
               if (scene.animation != null && !scene.animation.controller.isIdle())
                  scene.animation.step();
               
               Dispatcher.displayUpdater.repaint(view);
            }
         }
