// Stand-in for the platform's (kd.bos) set of bills made by a conversion, by entity key.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

public class ExtendedDataEntitySet {
    private final List<ExtendedDataEntity> entities = new ArrayList<>();

    public void add(ExtendedDataEntity entity) {
        entities.add(entity);
    }

    public ExtendedDataEntity[] FindByEntityKey(String entityKey) {
        return entities.stream()
                .filter(e -> e.getDataEntity().getDynamicObjectType().getName().equals(entityKey))
                .toArray(ExtendedDataEntity[]::new);
    }
}
