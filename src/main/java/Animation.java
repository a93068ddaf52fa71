// one entity of a level
final class Animation {
	/**
	 * raw signed bytes; anything above 127 reads negative unless masked with 0xff
	 */
	byte scale, type, groupIndex, subtype;
	short originX, originY;
	byte[] points, pathData, eventData;
}
