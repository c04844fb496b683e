package de.telnetec.math;

/**
 * The weight (probability) of a map of an iterated function system.
 */
public class WeightedValue {

	public double weight;

	public WeightedValue(double weight) {
		this.weight = weight;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
