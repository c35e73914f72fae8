/*
 * Implements a condition that counts as satisfied once the wrapped classifier's finished flag is
 * true.
 */
package com.quavitix.lib.cgallery.classifier;

class ClassifierFlagSource implements AbstractClassifier.Condition {
   final AbstractClassifier classifier;

   ClassifierFlagSource(AbstractClassifier classifier) {
      this.classifier = classifier;
   }

   @Override
   public boolean isSatisfied() {
      return classifier.finished;
   }
}
