/*
 * Declares an isEnabled query and seven empty final subclasses of an empty nested Base class.
 */
package accessibility;

public interface ClickAwareListener {

  final class Alpha extends Base {}

  final class Beta extends Base {}

  final class Gamma extends Base {}

  final class Delta extends Base {}

  final class Epsilon extends Base {}

  final class Zeta extends Base {}

  final class Eta extends Base {}

  boolean isEnabled();

  abstract class Base {}
}
