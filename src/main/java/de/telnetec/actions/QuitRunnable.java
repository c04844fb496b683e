/*
 * When run, asks the application instance to quit; the stored Quit is not read.
 */
package de.telnetec.actions;

import de.telnetec.Application;

class QuitRunnable implements Runnable {

      final Quit quit;

      QuitRunnable(Quit quit) {
        this.quit = quit;
      }
      public void run() {
        Application.getInstance().tryQuit();
      }
    }
