package de.telnetec.ports;

/**
 * The owner of a MatchObjectAction: the dispatcher whose script occasion the job runs (the job
 * belongs to it, so it is dropped with the dispatcher's other jobs) and the port it repaints then.
 */
final class MatchSource {

  Dispatcher object;

  ViewPort port;
}
