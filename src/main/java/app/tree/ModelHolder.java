/*
 * Lazily creates one Calculation for a model. Before creating it, the model's registry is cleared
 * and its printer closed; afterwards its plugins are released and the cached view is dropped. The
 * view is built on demand over the current calculation. release finishes a calculation that is not
 * yet settled and closes an open view, but leaves both fields set.
 */
package app.tree;

public class ModelHolder {
    // The model with the node tree and settings
    private final DocumentViewer model;

    // The current calculation data
    private Calculation calculation;
    private AltEngine calculationView;

    public ModelHolder(DocumentViewer model) {
        this.model = model;
    }

    public Calculation getCalculation() {
        if (calculation == null) {
            model.getRegistry().clear();
            model.getPrinter().close();

            calculation = new Calculation(model);
            model.releasePlugins();
            calculationView = null;
        }
        return calculation;
    }

    public AltEngine getCalculationView() {
        // Called first so that creating a new calculation resets calculationView, forcing a view
        // built over that calculation.
        getCalculation();
        if (calculationView == null) {
            calculationView = new AltEngine(getCalculation());
        }
        return calculationView;
    }

    public void release() {
        if (calculation != null && !calculation.isSettled()) {
            calculation.finish();
            if (calculationView != null && !calculationView.isClosed()) {
                calculationView.close();
            }
        }
    }
}
