package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A flow field painted over the port (op 29): particles that move along the
 * field of a ProjectionContext.
 */
public class ProjectionCommand extends PortCommand {
    private ProjectionContext context;
    private FlowSettings settings;
    /** keeps the particles of this command from frame to frame */
    private final ParticlePainter painter = new ParticlePainter();

    public static ProjectionCommand create(ProjectionContext ctx, FlowSettings settings) {
        ProjectionCommand c = new ProjectionCommand();
        c.update(ctx, settings);
        return c;
    }

    public void update(ProjectionContext ctx, FlowSettings settings) {
        this.context = ctx;
        this.settings = settings;
    }

    public int getType() {
        return 29;
    }

    public PortCommand copyCommand() {
        return create(context, settings);
    }

    public void copyFrom(PortCommand other) {
        ProjectionCommand o = (ProjectionCommand) other;
        update(o.context, o.settings);
    }

    public void draw(Graphics2D g, PortDelegate d) {
        if (context != null && settings != null) {
            painter.paint(context, g, settings, d.getPort());
        }
    }
}
