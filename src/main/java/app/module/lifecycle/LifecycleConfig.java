package app.module.lifecycle;

/** The settings a {@link ModuleLifecycle} module is configured with; the contract reads none yet. */
public class LifecycleConfig {
}
