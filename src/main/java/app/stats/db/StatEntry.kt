package app.stats.db

data class StatEntry(
    val id: Long,
    val ctime: Long,
    val priority: Long,
    val data_: String,
) {
    // Hash and text follow the row's column order: id, ctime, data_, priority
    override fun hashCode(): Int {
        // Equals stays the generated one, which compares all four fields.
        var result = id.hashCode()
        result = result * 31 + ctime.hashCode()
        result = result * 31 + data_.hashCode()
        return result * 31 + priority.hashCode()
    }

    override fun toString(): String =
        "StatDB(id=$id, ctime=$ctime, data_=$data_, priority=$priority)"
}
