/*
 * The kinds of table a filter can apply to; FilterSet.TABLES_WITH_UUID lists those keyed by UUID.
 */
package brisatro

enum FilterType {
    MEDIATIONPROCESS
}
