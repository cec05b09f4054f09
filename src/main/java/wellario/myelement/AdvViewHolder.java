package wellario.myelement;

/**
 * Container of one ad row's child views; every field is null until assigned.
 */
public class AdvViewHolder {
}
