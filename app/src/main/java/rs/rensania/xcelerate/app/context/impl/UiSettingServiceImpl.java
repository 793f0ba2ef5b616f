/*
 * Saves and restores per-node UI state, such as table column widths and visibility, through a
 * provider keyed by the node's ID. Registered factories decide which nodes they handle and convert
 * between a node and a UiSetting value, and the column factory is registered at construction.
 * save(Node) and restore(Node) walk the scene graph: a node that a factory accepts is converted
 * directly, while any other Parent is searched through its children. Restore also listens on each
 * parent it visits, so children added later are restored too.
 */
package rs.rensania.xcelerate.app.context.impl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javafx.collections.ListChangeListener;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;

import rs.rensania.xcelerate.app.context.UiSettingService;

public class UiSettingServiceImpl implements UiSettingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UiSettingServiceImpl.class);

    private final UiSettingProvider provider;
    /**
     * Holds at most one factory per concrete class, as registerSettingFactory enforces.
     */
    private final List<UiSettingFactory<?>> factories;

    public UiSettingServiceImpl(UiSettingProvider provider) {
        this.provider = provider;
        this.factories = new ArrayList<>();

        registerSettingFactory(new ColumnSettingsFactory());
    }

    public void registerSettingFactory(UiSettingFactory<?> factory) {
        // A second factory of an already registered class is ignored, so the first registered
        // instance wins.
        if(!factories.stream().filter(f -> f.getClass().equals(factory.getClass())).findAny().isPresent()) {
            factories.add(factory);
        }
    }

    /**
     * Checks the provider, the setting and its ID in that order, and logs a warning instead of
     * throwing when one is missing.
     */
    public <T> void save(UiSetting<T> setting) {
        if(provider == null) {
            LOGGER.warn("Failed to save settings. No provider found.");
        }else if(setting == null) {
            LOGGER.warn("Failed to save settings. Null value provided.");
        }else if(setting.getSettingId() == null) {
            LOGGER.warn("Can't save setting that doesn't have an ID");
        }else {
            provider.save(setting);
        }
    }

    public void save(Node node) {
        // Each factory is tried on the node in turn. An accepted node with an ID is saved under
        // that ID, and its children are not searched by that factory. For a factory that does not
        // accept the node, the walk continues into a Parent's children.
        factories.forEach(f -> {
            if(f.accept(node)) {
                if(node.getId() == null) {
                    LOGGER.warn("Node does not have an ID. Skipping state save " + node);
                }else {
                    UiSetting<?> setting = f.toSetting(node);
                    save(setting);
                }
            }else {
                if(node instanceof Parent) {
                    Parent parent = (Parent) node;
                    parent.getChildrenUnmodifiable().forEach(child -> save(child));
                }
            }
        });
    }

    public <T> void restore(String settingId, Class<T> type, Consumer<UiSetting<T>> setting) {
        if(provider == null) {
            LOGGER.warn("Failed to restore settings. No provider found.");
        }else {
            // The provider hands the stored setting to the consumer; with no provider, the
            // consumer is not called from here.
            provider.restore(settingId, type, setting);
        }
    }

    public void restore(Node node) {
        factories.forEach(f -> {
            if(f.accept(node)) {
                if(node.getId() == null) {
                    LOGGER.warn("Node does not have an ID. Skipping state restore " + node);
                }else {
                    restore(node.getId(), f.getValueType(), setting -> {
                        ((UiSettingFactory) f).restore(node, setting);
                        LOGGER.debug("Node state restored: " + node.getId());
                    });
                }
            }else {
                if(node instanceof Parent) {
                    Parent parent = (Parent) node;
                    parent.getChildrenUnmodifiable().forEach(child -> restore(child));
                    // children added later get their state restored as well, through one listener
                    // per parent however often it is restored
                    if(parent.getProperties().put(UiSettingServiceImpl.class, Boolean.TRUE) != null) {
                        return;
                    }
                    parent.getChildrenUnmodifiable().addListener(new ListChangeListener<Node>() {
                        @Override
                        public void onChanged(Change<? extends Node> c) {
                            while(c.next()) {
                                if(c.wasAdded()) {
                                    // Each added node goes through the same walk, which also
                                    // registers listeners on any new parents.
                                    c.getAddedSubList().forEach(e -> restore(e));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the generic type UiSetting<E> at run time for Spring's ParameterizedTypeReference,
     * which cannot capture a type argument that is known only as a Class value.
     */
    public class UiSettingTypeReference<E> extends ParameterizedTypeReference<UiSetting<E>> {
        private Class<E> valueType;
        public UiSettingTypeReference(Class<E> type) {
            this.valueType = type;
        }
        @Override
        public Type getType() {
            // The raw type is UiSetting with valueType as its only argument, so for
            // TableMetaData.class this stands for UiSetting<TableMetaData>.
            ParameterizedType resourceType = new ParameterizedType() {
                @Override
                public Type getRawType() {
                    return UiSetting.class;

                }
                @Override
                public Type getOwnerType() {
                    return UiSetting.class;

                }
                @Override
                public Type[] getActualTypeArguments() {
                    return new Type[]{valueType};

                }
            };

            return resourceType;
        }

    }

    /**
     * Captures the ID, width and visibility of each top-level column of a TableView or
     * TreeTableView, and reapplies them by matching column IDs.
     */
    private static class ColumnSettingsFactory implements UiSettingFactory<TableMetaData> {

        @Override
        public boolean accept(Node node) {
            // The class is compared exactly, so a subclass of TableView is not accepted and is
            // walked as an ordinary parent instead.
            return node.getClass() == TableView.class || node.getClass() == TreeTableView.class;
        }

        @Override
        public Class<TableMetaData> getValueType() {
            return TableMetaData.class;
        }

        @Override
        public UiSetting<TableMetaData> toSetting(Node node) {
            TableMetaData metadata = new TableMetaData();
            if(node instanceof TableView) {
                TableView<?> t = (TableView<?>) node;
                t.getColumns().forEach(c -> {
                    // Only top-level columns are read. A column with a null ID is stored but never
                    // matched on restore, because findColumn returns null for a null ID.
                    metadata.getColumns().add(new ColumnMetadata(c.getId(), c.getWidth(), c.isVisible()));
                });
            }else if(node instanceof TreeTableView) {
                TreeTableView<?> t = (TreeTableView<?>) node;
                t.getColumns().forEach(c -> {
                    metadata.getColumns().add(new ColumnMetadata(c.getId(), c.getWidth(), c.isVisible()));
                });
            }

            return new UiSetting<>(node.getId(), metadata);
        }

        @Override
        public void restore(Node node, UiSetting<TableMetaData> setting) {
            // A missing setting or value leaves the table unchanged.
            if(setting == null || setting.getValue() == null) return;
            if(node instanceof TableView) {
                TableView<?> t = (TableView<?>) node;
                t.getColumns().forEach(c -> {
                    ColumnMetadata metadata = setting.getValue().findColumn(c.getId());
                    if(metadata != null) {
                        // The stored width becomes the preferred width, and columns with no
                        // matching stored entry keep their current size and visibility.
                        c.setPrefWidth(metadata.getWidth());
                        c.setVisible(metadata.isVisible());
                    }
                });
            }else if(node instanceof TreeTableView) {
                TreeTableView<?> t = (TreeTableView<?>) node;
                t.getColumns().forEach(c -> {
                    ColumnMetadata metadata = setting.getValue().findColumn(c.getId());
                    if(metadata != null) {
                        c.setPrefWidth(metadata.getWidth());
                        c.setVisible(metadata.isVisible());
                    }
                });
            }
        }
    }


    /**
     * Value stored for a table: one entry per column, in column order.
     */
    public static class TableMetaData {
        private List<ColumnMetadata> columns = new ArrayList<>();

        public List<ColumnMetadata> getColumns() { return columns; }
        public void setColumns(List<ColumnMetadata> columns) { this.columns = columns; }

        /**
         * Linear search that returns the first entry whose ID equals the given one, or null for a
         * null ID, a null list or no match; with entries "name" and "age", findColumn("age")
         * returns the second.
         */
        public ColumnMetadata findColumn(String id) {
            if(id == null) return null;
            if(columns == null) return null;
            ColumnMetadata metadata = null;
            Iterator<ColumnMetadata> iterator = columns.iterator();
            while(iterator.hasNext() && metadata == null) {
                ColumnMetadata temp = iterator.next();
                if(id.equals(temp.getId())) {
                    metadata = temp;
                }
            }
            return metadata;
        }
    }

    /**
     * Saved state of one column; the no-argument constructor and setters let it be filled in field
     * by field.
     */
    public static class ColumnMetadata {
        private String id;
        private double width;
        private boolean visible;

        public ColumnMetadata(String id, double width, boolean visible) {
            this.id = id;
            this.width = width;
            this.visible = visible;
        }

        public ColumnMetadata() { }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }

        public double getWidth() { return width; }
        public void setWidth(double width) { this.width = width; }

        public boolean isVisible() { return visible; }
        public void setVisible(boolean visible) { this.visible = visible; }

    }
}
