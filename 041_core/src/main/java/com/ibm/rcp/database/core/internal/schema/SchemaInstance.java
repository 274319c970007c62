package com.ibm.rcp.database.core.internal.schema;

import com.ibm.rcp.database.core.DatabaseTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.framework.Version;

/**
 * A schema definition that is associated with a particular data source.
 * 
 * 
 */
public class SchemaInstance {

    /**
     * Operation types accepted by add; any other value is ignored without error.
     */
    public static final int CREATE = 1;
    public static final int MIGRATE = 2;
    public static final int POPULATE = 3;

    private String schemaName = null;
    private Version schemaVersion = null;
    /**
     * Each list holds SchemaScript and DatabaseTask objects mixed together, in the order they were
     * added.
     */
    private List creations = new Vector(10);
    private List migrations = new Vector(10);
    private List populations = new Vector(10);
    private IConfigurationElement element;

    public SchemaInstance(String name, Version version, IConfigurationElement element) {
        this.schemaVersion = version;
        this.schemaName = name;
        this.element = element;
    }

    /**
     * Add a SchemaScript to the list of scripts to run for this operation type.
     * 
     * @param type
     * @param script
     */
    public void add(final int type, final SchemaScript script) {
        // An unknown type adds nothing and reports nothing.
        switch (type) {
        case CREATE:
            this.creations.add(script);
            break;

        case MIGRATE:
            this.migrations.add(script);
            break;

        case POPULATE:
            this.populations.add(script);
            break;
        }
    }

    /**
     * Add a DatabaseTask to the list of tasks to run for this operation type.
     * 
     * @param type
     * @param task
     */
    public void add(final int type, final DatabaseTask task) {
        switch (type) {
        case CREATE:
            this.creations.add(task);
            break;

        case MIGRATE:
            this.migrations.add(task);
            break;

        case POPULATE:
            this.populations.add(task);
            break;
        }
    }

    /**
     * Return the name of the schema in this instance.
     * 
     * @return
     */
    public String getName() {
        return this.schemaName;
    }

    /**
     * Return the version of the schema in this instance.
     * 
     * @return
     */
    public Version getVersion() {
        return this.schemaVersion;
    }

    /**
     * Get the collection of SchemaScript and DatabaseTask objects associated as artifacts of this
     * schema. These should be processed in the order returned.
     * 
     * @return
     */
    public Collection getArtifacts() {
        // Builds a new list on every call: all creations, then migrations, then populations, each
        // in insertion order. For example, creations [a] and migrations [b, c] give [a, b, c].
        Collection artifacts = new ArrayList(10);
        artifacts.addAll(this.creations);
        artifacts.addAll(this.migrations);
        artifacts.addAll(this.populations);

        return artifacts;
    }

    /**
     * @return the element
     */
    public IConfigurationElement getElement() {
        return this.element;
    }

    /**
     * Return a human readable version of this.
     */
    public String toString() {
        // Needs a non-null version, since toString is called on it.
        StringBuffer b = new StringBuffer(200);
        b.append("[SchemaInstance: Name: ") //$NON-NLS-1$
            .append(this.schemaName)
            .append(" Version: ") //$NON-NLS-1$
            .append(this.schemaVersion.toString())
            .append(']');

        return b.toString();
    }
}
