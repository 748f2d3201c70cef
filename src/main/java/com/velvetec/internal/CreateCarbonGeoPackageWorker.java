/*
 * Defines one abstract step that reduces a list of headings to one.
 */
package com.velvetec.internal;

import java.util.List;

public abstract class CreateCarbonGeoPackageWorker {
    public abstract Heading buildHeadings(List<Heading> headings);
}
